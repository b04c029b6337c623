-- Sample data of the DB2 stand-in: one accelerator ACCEL1 whose tables reach each case of the
-- archive page. Reloadable; plain SQL, so it runs through psql and JDBC alike.
TRUNCATE sysibm.systables, sysibm.syscolumns, sysibm.sysrels, sysaccel.tables, sysaccel.partitions;

INSERT INTO sysibm.systables (creator, name, archiving_schema, archiving_table) VALUES
  ('SALES', 'ORDERS', '', ''), ('SALES', 'RETURNS', '', ''), ('SALES', 'INVOICES', '', ''),
  ('SALES', 'PAYMENTS', '', ''), ('SALES', 'SHIPMENTS', '', ''), ('SALES', 'LEDGER', '', ''),
  ('SALES', 'CLAIMS', '', ''), ('SALES', 'REFUNDS', '', ''), ('SALES', 'EVENTS', '', ''),
  ('SALES', 'CUSTOMERS', '', ''), ('SALES', 'REGIONS', '', ''),
  ('SALES', 'TRADES', 'SALES', 'TRADES_AR'),             -- archive-enabled
  ('SALES', 'DOCUMENTS', '', ''), ('SALES', 'MESSAGES', '', ''), ('SALES', 'STORES', '', '');

INSERT INTO sysibm.syscolumns (tbcreator, tbname, name, colno, coltype) VALUES
  ('SALES', 'ORDERS', 'ORDER_ID', 1, 'INTEGER'), ('SALES', 'ORDERS', 'ORDER_DATE', 2, 'DATE'), ('SALES', 'ORDERS', 'AMOUNT', 3, 'DECIMAL'),
  ('SALES', 'RETURNS', 'RETURN_ID', 1, 'INTEGER'), ('SALES', 'RETURNS', 'ORDER_DATE', 2, 'DATE'), ('SALES', 'RETURNS', 'REASON', 3, 'VARCHAR'),
  ('SALES', 'INVOICES', 'INVOICE_ID', 1, 'INTEGER'), ('SALES', 'INVOICES', 'INVOICE_DATE', 2, 'DATE'), ('SALES', 'INVOICES', 'TOTAL', 3, 'DECIMAL'),
  ('SALES', 'PAYMENTS', 'PAYMENT_ID', 1, 'INTEGER'), ('SALES', 'PAYMENTS', 'PAYMENT_DATE', 2, 'DATE'), ('SALES', 'PAYMENTS', 'AMOUNT', 3, 'DECIMAL'),
  ('SALES', 'SHIPMENTS', 'SHIPMENT_ID', 1, 'INTEGER'), ('SALES', 'SHIPMENTS', 'SHIP_DATE', 2, 'DATE'), ('SALES', 'SHIPMENTS', 'CARRIER', 3, 'VARCHAR'),
  ('SALES', 'LEDGER', 'ENTRY_ID', 1, 'INTEGER'), ('SALES', 'LEDGER', 'BOOK_DATE', 2, 'DATE'), ('SALES', 'LEDGER', 'AMOUNT', 3, 'DECIMAL'),
  ('SALES', 'CLAIMS', 'CLAIM_ID', 1, 'INTEGER'), ('SALES', 'CLAIMS', 'CLAIM_DATE', 2, 'DATE'), ('SALES', 'CLAIMS', 'STATUS', 3, 'CHAR'),
  ('SALES', 'REFUNDS', 'REFUND_ID', 1, 'INTEGER'), ('SALES', 'REFUNDS', 'REFUND_DATE', 2, 'DATE'), ('SALES', 'REFUNDS', 'AMOUNT', 3, 'DECIMAL'),
  ('SALES', 'EVENTS', 'EVENT_ID', 1, 'BIGINT'), ('SALES', 'EVENTS', 'EVENT_TIME', 2, 'TIMESTAMP'), ('SALES', 'EVENTS', 'KIND', 3, 'VARCHAR'),
  ('SALES', 'CUSTOMERS', 'CUSTOMER_ID', 1, 'INTEGER'), ('SALES', 'CUSTOMERS', 'NAME', 2, 'VARCHAR'),
  ('SALES', 'REGIONS', 'REGION_ID', 1, 'INTEGER'), ('SALES', 'REGIONS', 'NAME', 2, 'VARCHAR'),
  ('SALES', 'TRADES', 'TRADE_ID', 1, 'INTEGER'), ('SALES', 'TRADES', 'TRADE_DATE', 2, 'DATE'), ('SALES', 'TRADES', 'PRICE', 3, 'DECIMAL'),
  ('SALES', 'DOCUMENTS', 'DOC_ID', 1, 'INTEGER'), ('SALES', 'DOCUMENTS', 'DOC_DATE', 2, 'DATE'), ('SALES', 'DOCUMENTS', 'BODY', 3, 'CLOB'),
  ('SALES', 'MESSAGES', 'MSG_ID', 1, 'INTEGER'), ('SALES', 'MESSAGES', 'MSG_DATE', 2, 'DATE'), ('SALES', 'MESSAGES', 'PAYLOAD', 3, 'XML'),
  ('SALES', 'STORES', 'STORE_ID', 1, 'INTEGER'), ('SALES', 'STORES', 'REGION_ID', 2, 'INTEGER'), ('SALES', 'STORES', 'NAME', 3, 'VARCHAR');

-- SALES.STORES (not on the accelerator) references SALES.REGIONS.
INSERT INTO sysibm.sysrels (creator, tbname, relname, reftbcreator, reftbname) VALUES
  ('SALES', 'STORES', 'STORE_REGION', 'SALES', 'REGIONS');

INSERT INTO sysaccel.tables (accelerator, schema_name, table_name, partitioning_type, key_columns) VALUES
  ('ACCEL1', 'SALES', 'ORDERS', 'BYRANGE', 'ORDER_DATE'),
  ('ACCEL1', 'SALES', 'RETURNS', 'BYRANGE', 'ORDER_DATE'),
  ('ACCEL1', 'SALES', 'INVOICES', 'BYRANGE', 'INVOICE_DATE'),
  ('ACCEL1', 'SALES', 'PAYMENTS', 'BYRANGE', 'PAYMENT_DATE'),
  ('ACCEL1', 'SALES', 'SHIPMENTS', 'BYRANGE', 'SHIP_DATE'),
  ('ACCEL1', 'SALES', 'LEDGER', 'BYRANGE', 'BOOK_DATE'),
  ('ACCEL1', 'SALES', 'CLAIMS', 'BYRANGE', 'CLAIM_DATE'),
  ('ACCEL1', 'SALES', 'REFUNDS', 'BYRANGE', 'REFUND_DATE'),
  ('ACCEL1', 'SALES', 'EVENTS', 'BYGROWTH', NULL),
  ('ACCEL1', 'SALES', 'CUSTOMERS', NULL, NULL),
  ('ACCEL1', 'SALES', 'REGIONS', 'BYRANGE', 'REGION_ID'),
  ('ACCEL1', 'SALES', 'TRADES', 'BYRANGE', 'TRADE_DATE'),
  ('ACCEL1', 'SALES', 'DOCUMENTS', 'BYRANGE', 'DOC_DATE'),
  ('ACCEL1', 'SALES', 'MESSAGES', 'BYRANGE', 'MSG_DATE');

INSERT INTO sysaccel.partitions (accelerator, schema_name, table_name, logical_part_nr, dbms_part_nr,
                                 ending_at, size_mb, archive_timestamp, archive_error_status) VALUES
  -- nothing archived
  ('ACCEL1', 'SALES', 'ORDERS', 1, 1, '''2025-01-31''', 100, NULL, NULL),
  ('ACCEL1', 'SALES', 'ORDERS', 2, 2, '''2025-02-28''', 200, NULL, NULL),
  ('ACCEL1', 'SALES', 'ORDERS', 3, 3, '''2025-03-31''', 300, NULL, NULL),
  ('ACCEL1', 'SALES', 'ORDERS', 4, 4, '''2025-04-30''', 400, NULL, NULL),
  ('ACCEL1', 'SALES', 'ORDERS', 5, 5, '''2025-05-31''', 500, NULL, NULL),
  ('ACCEL1', 'SALES', 'ORDERS', 6, 6, '''2025-06-30''', 600, NULL, NULL),
  -- same layout as ORDERS
  ('ACCEL1', 'SALES', 'RETURNS', 1, 1, '''2025-01-31''', 10, NULL, NULL),
  ('ACCEL1', 'SALES', 'RETURNS', 2, 2, '''2025-02-28''', 20, NULL, NULL),
  ('ACCEL1', 'SALES', 'RETURNS', 3, 3, '''2025-03-31''', 30, NULL, NULL),
  ('ACCEL1', 'SALES', 'RETURNS', 4, 4, '''2025-04-30''', 40, NULL, NULL),
  ('ACCEL1', 'SALES', 'RETURNS', 5, 5, '''2025-05-31''', 50, NULL, NULL),
  ('ACCEL1', 'SALES', 'RETURNS', 6, 6, '''2025-06-30''', 60, NULL, NULL),
  -- another layout: quarterly
  ('ACCEL1', 'SALES', 'INVOICES', 1, 1, '''2025-03-31''', 250, NULL, NULL),
  ('ACCEL1', 'SALES', 'INVOICES', 2, 2, '''2025-06-30''', 300, NULL, NULL),
  ('ACCEL1', 'SALES', 'INVOICES', 3, 3, '''2025-09-30''', 350, NULL, NULL),
  ('ACCEL1', 'SALES', 'INVOICES', 4, 4, '''2025-12-31''', 400, NULL, NULL),
  -- oldest partitions archived
  ('ACCEL1', 'SALES', 'PAYMENTS', 1, 1, '''2025-01-31''', 120, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'PAYMENTS', 2, 2, '''2025-02-28''', 130, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'PAYMENTS', 3, 3, '''2025-03-31''', 140, '2026-11-02 09:30:00', NULL),
  ('ACCEL1', 'SALES', 'PAYMENTS', 4, 4, '''2025-04-30''', 150, NULL, NULL),
  ('ACCEL1', 'SALES', 'PAYMENTS', 5, 5, '''2025-05-31''', 160, NULL, NULL),
  ('ACCEL1', 'SALES', 'PAYMENTS', 6, 6, '''2025-06-30''', 170, NULL, NULL),
  -- a gap: 3 not archived between archived ones
  ('ACCEL1', 'SALES', 'SHIPMENTS', 1, 1, '''2025-01-31''', 80, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'SHIPMENTS', 2, 2, '''2025-02-28''', 90, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'SHIPMENTS', 3, 3, '''2025-03-31''', 95, NULL, NULL),
  ('ACCEL1', 'SALES', 'SHIPMENTS', 4, 4, '''2025-04-30''', 85, '2026-11-03 14:15:00', NULL),
  ('ACCEL1', 'SALES', 'SHIPMENTS', 5, 5, '''2025-05-31''', 70, NULL, NULL),
  -- 1 and 2 archived and rotated away in the DBMS
  ('ACCEL1', 'SALES', 'LEDGER', 1, NULL, '''2025-01-31''', 210, '2026-10-01 08:00:00', NULL),
  ('ACCEL1', 'SALES', 'LEDGER', 2, NULL, '''2025-02-28''', 220, '2026-10-01 08:00:00', NULL),
  ('ACCEL1', 'SALES', 'LEDGER', 3, 1, '''2025-03-31''', 230, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'LEDGER', 4, 2, '''2025-04-30''', 240, NULL, NULL),
  ('ACCEL1', 'SALES', 'LEDGER', 5, 3, '''2025-05-31''', 250, NULL, NULL),
  ('ACCEL1', 'SALES', 'LEDGER', 6, 4, '''2025-06-30''', 260, NULL, NULL),
  -- 2 failed, restartable
  ('ACCEL1', 'SALES', 'CLAIMS', 1, 1, '''2025-01-31''', 60, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'CLAIMS', 2, 2, '''2025-02-28''', 65, NULL, 'RESTARTABLE'),
  ('ACCEL1', 'SALES', 'CLAIMS', 3, 3, '''2025-03-31''', 70, NULL, NULL),
  ('ACCEL1', 'SALES', 'CLAIMS', 4, 4, '''2025-04-30''', 75, NULL, NULL),
  -- 2 failed, not restartable
  ('ACCEL1', 'SALES', 'REFUNDS', 1, 1, '''2025-01-31''', 40, '2026-11-01 10:00:00', NULL),
  ('ACCEL1', 'SALES', 'REFUNDS', 2, 2, '''2025-02-28''', 45, NULL, 'NOT_RESTARTABLE'),
  ('ACCEL1', 'SALES', 'REFUNDS', 3, 3, '''2025-03-31''', 50, NULL, NULL),
  ('ACCEL1', 'SALES', 'REFUNDS', 4, 4, '''2025-04-30''', 55, NULL, NULL),
  -- partition by growth: no limit keys
  ('ACCEL1', 'SALES', 'EVENTS', 1, 1, NULL, 1000, NULL, NULL),
  ('ACCEL1', 'SALES', 'EVENTS', 2, 2, NULL, 1000, NULL, NULL),
  ('ACCEL1', 'SALES', 'EVENTS', 3, 3, NULL, 300, NULL, NULL),
  -- not partitioned
  ('ACCEL1', 'SALES', 'CUSTOMERS', 1, 1, NULL, 35, NULL, NULL),
  -- referenced by SALES.STORES
  ('ACCEL1', 'SALES', 'REGIONS', 1, 1, '10', 5, NULL, NULL),
  ('ACCEL1', 'SALES', 'REGIONS', 2, 2, '20', 6, NULL, NULL),
  ('ACCEL1', 'SALES', 'REGIONS', 3, 3, '30', 7, NULL, NULL),
  -- archive-enabled
  ('ACCEL1', 'SALES', 'TRADES', 1, 1, '''2025-01-31''', 310, NULL, NULL),
  ('ACCEL1', 'SALES', 'TRADES', 2, 2, '''2025-02-28''', 320, NULL, NULL),
  ('ACCEL1', 'SALES', 'TRADES', 3, 3, '''2025-03-31''', 330, NULL, NULL),
  -- has a CLOB column
  ('ACCEL1', 'SALES', 'DOCUMENTS', 1, 1, '''2025-01-31''', 410, NULL, NULL),
  ('ACCEL1', 'SALES', 'DOCUMENTS', 2, 2, '''2025-02-28''', 420, NULL, NULL),
  ('ACCEL1', 'SALES', 'DOCUMENTS', 3, 3, '''2025-03-31''', 430, NULL, NULL),
  -- has an XML column
  ('ACCEL1', 'SALES', 'MESSAGES', 1, 1, '''2025-01-31''', 110, NULL, NULL),
  ('ACCEL1', 'SALES', 'MESSAGES', 2, 2, '''2025-02-28''', 115, NULL, NULL),
  ('ACCEL1', 'SALES', 'MESSAGES', 3, 3, '''2025-03-31''', 125, NULL, NULL);
