-- Stand-in for the DB2 subsystem's catalog (schema sysibm) and the accelerator's own tables
-- (schema sysaccel); its stored procedures live in schema sysproc (procedures.sql).
-- Reloadable: drops and recreates the schemas.
SET client_min_messages = warning;
DROP SCHEMA IF EXISTS sysibm, sysaccel, sysproc CASCADE;
CREATE SCHEMA sysibm;
CREATE SCHEMA sysaccel;
CREATE SCHEMA sysproc;

-- An archive-enabled table has a non-blank archiving_table.
CREATE TABLE sysibm.systables (
  creator text, name text, archiving_schema text, archiving_table text,
  PRIMARY KEY (creator, name));

CREATE TABLE sysibm.syscolumns (
  tbcreator text, tbname text, name text, colno int, coltype text,
  PRIMARY KEY (tbcreator, tbname, name));

-- A row names a dependent table (creator.tbname) and the parent it references.
CREATE TABLE sysibm.sysrels (
  creator text, tbname text, relname text, reftbcreator text, reftbname text,
  PRIMARY KEY (creator, tbname, relname));

-- key_columns: comma separated, null when none.
CREATE TABLE sysaccel.tables (
  accelerator text, schema_name text, table_name text,
  partitioning_type text CHECK (partitioning_type IN ('BYRANGE', 'BYGROWTH')),
  key_columns text,
  PRIMARY KEY (accelerator, schema_name, table_name));

-- dbms_part_nr: position among the table's partitions still in the DBMS (1..n in logical
-- order); null for a partition archived and then rotated away.
CREATE TABLE sysaccel.partitions (
  accelerator text, schema_name text, table_name text,
  logical_part_nr int, dbms_part_nr int, ending_at text, size_mb bigint,
  archive_timestamp timestamp,
  archive_error_status text CHECK (archive_error_status IN ('UNIMPAIRED', 'RESTARTABLE', 'NOT_RESTARTABLE')),
  PRIMARY KEY (accelerator, schema_name, table_name, logical_part_nr),
  FOREIGN KEY (accelerator, schema_name, table_name) REFERENCES sysaccel.tables);
