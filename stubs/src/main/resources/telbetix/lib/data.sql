-- Telbetix stand-in, data set "lib": rows of the libraries' own tests.
INSERT INTO CUSTOMER (CODE, NAME, CITY, AMOUNT, SINCE) VALUES
    ('C001', 'Rossi & Figli <srl>', 'MI', 1234.50, DATE '2024-03-05'),
    ('C002', 'Bianchi "Sistemi"', 'TO', -12.25, DATE '2019-11-30'),
    ('C003', 'Verdi|Neri', 'MI', 0, NULL),
    ('C004', 'Caffè Né', 'RM', 1000000, DATE '2001-01-01');
INSERT INTO SOLUTION (CODE, PARENT, TEXT, POS) VALUES
    ('A', NULL, 'Soluzione A', 1),
    ('A1', 'A', 'Sotto A1', 1),
    ('A2', 'A', 'Sotto A2', 2),
    ('B', NULL, 'Soluzione B', 2),
    ('B1', 'B', 'Sotto B1', 1);
