-- Stand-in for the accelerator's stored procedures: PL/pgSQL over the tables of schema.sql.
-- XML in and out has no namespace; input is read with XMLTABLE (its XPath values come back
-- unescaped), output is built with xmlelement so text is escaped.

-- <messageOutput><message severity="..."><text>...</text></message></messageOutput>
CREATE OR REPLACE FUNCTION sysproc.message_output(severity text, txt text) RETURNS text
LANGUAGE sql AS $$
  SELECT xmlelement(name "messageOutput",
           xmlelement(name message, xmlattributes(severity AS severity),
             xmlelement(name text, txt)))::text
$$;

CREATE OR REPLACE PROCEDURE sysproc.accel_get_tables_changes(
  accelerator_name text, table_set text, INOUT table_details text, INOUT message text)
LANGUAGE plpgsql AS $$
DECLARE
  n_asked int;
  n_found int;
BEGIN
  table_details := NULL;
  IF NOT EXISTS (SELECT 1 FROM sysaccel.tables WHERE accelerator = accelerator_name) THEN
    message := sysproc.message_output('ERROR', format('Accelerator %s is unknown.', accelerator_name));
    RETURN;
  END IF;
  WITH asked AS (
    SELECT * FROM xmltable('/tableSet/table' PASSING xmlparse(document table_set)
      COLUMNS ord FOR ORDINALITY, schema_name text PATH '@schema', table_name text PATH '@name'))
  SELECT (SELECT count(*) FROM asked), count(t.*),
    xmlelement(name "tableSetDetails", xmlagg(
      xmlelement(name "table",
        xmlattributes(t.schema_name AS schema, t.table_name AS name,
                      t.partitioning_type IS NOT NULL AS partitioned),
        CASE WHEN t.partitioning_type IS NOT NULL THEN
          xmlelement(name "partInformation", xmlattributes(t.partitioning_type AS type),
            (SELECT xmlagg(xmlelement(name "column", xmlattributes(trim(c) AS name)) ORDER BY i)
             FROM unnest(string_to_array(t.key_columns, ',')) WITH ORDINALITY k(c, i)))
        END,
        (SELECT xmlagg(
           xmlelement(name part,
             xmlattributes(p.logical_part_nr AS "logicalPartNr", p.dbms_part_nr AS "dbmsPartNr",
                           p.ending_at AS "endingAt", p.archive_error_status AS "archiveErrorStatus"),
             xmlelement(name "changeInformation", xmlattributes(p.size_mb AS "dataSizeInMB")),
             CASE WHEN p.archive_timestamp IS NOT NULL OR p.archive_error_status = 'RESTARTABLE' THEN
               xmlelement(name "archiveInformation", xmlattributes(
                 to_char(p.archive_timestamp, 'YYYY-MM-DD"T"HH24:MI:SS') AS "archiveTimestamp"))
             END)
           ORDER BY p.logical_part_nr)
         FROM sysaccel.partitions p
         WHERE (p.accelerator, p.schema_name, p.table_name) = (t.accelerator, t.schema_name, t.table_name)))
      ORDER BY a.ord))::text
  INTO n_asked, n_found, table_details
  FROM asked a JOIN sysaccel.tables t
    ON (t.accelerator, t.schema_name, t.table_name) = (accelerator_name, a.schema_name, a.table_name);
  message := sysproc.message_output('INFORMATION',
    format('Accelerator %s reported %s of %s requested tables.', accelerator_name, n_found, n_asked));
EXCEPTION WHEN OTHERS THEN
  table_details := NULL;
  message := sysproc.message_output('ERROR', SQLERRM);
END
$$;

-- Partition spec "a:b": logical numbers a up to b; a negative b counts back from the last
-- partition still in the DBMS (-1 is the last). Otherwise a list "3, 5" of logical numbers.
-- A named partition that already has an archive timestamp is left as it is, not reported.
CREATE OR REPLACE PROCEDURE sysproc.accel_archive_tables(
  accelerator_name text, spec text, INOUT message text)
LANGUAGE plpgsql AS $$
DECLARE
  t record;
  p record;
  nrs int[];
  a int;
  b int;
  archived int := 0;
  skipped text[] := '{}';
BEGIN
  IF NOT EXISTS (SELECT 1 FROM sysaccel.tables WHERE accelerator = accelerator_name) THEN
    message := sysproc.message_output('ERROR', format('Accelerator %s is unknown.', accelerator_name));
    RETURN;
  END IF;
  FOR t IN SELECT * FROM xmltable('/tableSetForArchiving/table' PASSING xmlparse(document spec)
      COLUMNS schema_name text PATH '@schema', table_name text PATH '@name', parts text PATH '@partitions')
  LOOP
    IF NOT EXISTS (SELECT 1 FROM sysaccel.tables
                   WHERE (accelerator, schema_name, table_name) = (accelerator_name, t.schema_name, t.table_name)) THEN
      skipped := skipped || format('table %s.%s (not on the accelerator)', t.schema_name, t.table_name);
      CONTINUE;
    END IF;
    IF t.parts LIKE '%:%' THEN
      a := split_part(t.parts, ':', 1)::int;
      b := split_part(t.parts, ':', 2)::int;
      IF b < 0 THEN
        SELECT logical_part_nr INTO b FROM sysaccel.partitions
        WHERE (accelerator, schema_name, table_name) = (accelerator_name, t.schema_name, t.table_name)
          AND dbms_part_nr = b + 1 + (SELECT count(dbms_part_nr) FROM sysaccel.partitions
            WHERE (accelerator, schema_name, table_name) = (accelerator_name, t.schema_name, t.table_name));
        IF b IS NULL THEN
          skipped := skipped || format('%s.%s partitions %s (no such partition in the DBMS)',
                                       t.schema_name, t.table_name, t.parts);
        END IF;
      END IF;
      nrs := ARRAY(SELECT generate_series(a, b));
    ELSE
      nrs := string_to_array(replace(t.parts, ' ', ''), ',')::int[];
    END IF;
    FOR p IN SELECT n.nr, q.logical_part_nr, q.dbms_part_nr, q.archive_timestamp, q.archive_error_status
             FROM (SELECT DISTINCT unnest(nrs) AS nr) n
             LEFT JOIN sysaccel.partitions q
               ON (q.accelerator, q.schema_name, q.table_name, q.logical_part_nr)
                = (accelerator_name, t.schema_name, t.table_name, n.nr)
             ORDER BY n.nr
    LOOP
      IF p.archive_timestamp IS NOT NULL THEN
        CONTINUE;
      ELSIF p.logical_part_nr IS NULL OR p.dbms_part_nr IS NULL
            OR p.archive_error_status IS NOT DISTINCT FROM 'NOT_RESTARTABLE' THEN
        skipped := skipped || format('%s.%s partition %s (%s)', t.schema_name, t.table_name, p.nr,
          CASE WHEN p.logical_part_nr IS NULL THEN 'unknown'
               WHEN p.dbms_part_nr IS NULL THEN 'not in the DBMS'
               ELSE 'NOT_RESTARTABLE error' END);
      ELSE
        UPDATE sysaccel.partitions
        SET archive_timestamp = date_trunc('second', localtimestamp),
            archive_error_status = nullif(archive_error_status, 'RESTARTABLE')
        WHERE (accelerator, schema_name, table_name, logical_part_nr)
            = (accelerator_name, t.schema_name, t.table_name, p.nr);
        archived := archived + 1;
      END IF;
    END LOOP;
  END LOOP;
  message := CASE WHEN cardinality(skipped) = 0
    THEN sysproc.message_output('INFORMATION', format('Partitions archived: %s.', archived))
    ELSE sysproc.message_output('WARNING', format('Partitions archived: %s. Skipped: %s.',
                                                  archived, array_to_string(skipped, '; ')))
  END;
EXCEPTION WHEN OTHERS THEN
  message := sysproc.message_output('ERROR', SQLERRM);
END
$$;
