-- Telbetix stand-in, data set "quality": seed rows of the quality app (012).
INSERT INTO OGGETTO (TIPO, PARAM, CODE, TEXT, POS, FILE) VALUES
    ('TA', 'QSTA', 'A', 'Aperto', 1, NULL),
    ('TA', 'QSTA', 'L', 'In lavorazione', 2, NULL),
    ('TA', 'QSTA', 'C', 'Chiuso', 3, NULL),
    ('CM', 'COM', 'C24001', 'Caseificio Valtellina - linea confezionamento', 1, NULL),
    ('CM', 'COM', 'C24002', 'Oleificio Sabino - frantoio', 2, NULL),
    ('CM', 'COM', 'C25001', 'Cantina Colli Euganei - imbottigliamento', 3, NULL),
    ('CN', 'COL', 'MROSSI', 'Mario Rossi', 1, NULL),
    ('CN', 'COL', 'LBIANCHI', 'Laura Bianchi', 2, NULL),
    ('CN', 'COL', 'GVERDI', 'Giulia Verdi', 3, NULL),
    ('CN', 'COL', 'PNERI', 'Paolo Neri', 4, NULL),
    ('TA', 'QTIP', 'PRO', 'Prodotto', 1, NULL),
    ('TA', 'QTIP', 'PRC', 'Processo', 2, NULL),
    ('TA', 'QTIP', 'SIC', 'Sicurezza', 3, NULL),
    ('TA', 'QTIP', 'AMB', 'Ambiente', 4, NULL),
    ('TA', 'QCAT', 'MEC', 'Meccanica', 1, NULL),
    ('TA', 'QCAT', 'ELE', 'Elettrica', 2, NULL),
    ('TA', 'QCAT', 'IGI', 'Igienico-sanitaria', 3, NULL),
    ('TA', 'QCAT', 'ORG', 'Organizzativa', 4, NULL),
    ('TA', 'QCAT', 'DOC', 'Documentale', 5, NULL),
    ('TA', 'QEME', '01', 'Incendio', 1, NULL),
    ('TA', 'QEME', '02', 'Allagamento', 2, NULL),
    ('TA', 'QEME', '03', 'Sversamento di sostanze', 3, NULL),
    ('TA', 'QEME', '04', 'Infortunio', 4, NULL),
    ('TA', 'QEME', '05', 'Interruzione di energia elettrica', 5, NULL),
    ('CN', 'AZI', 'AZ001', 'Az. agr. La Cascina', 1, NULL),
    ('CN', 'AZI', 'AZ002', 'Fattoria Il Poggio', 2, NULL),
    ('CN', 'AZI', 'AZ003', 'Tenuta San Marco', 3, NULL),
    ('CN', 'DOC', 'DOC01', 'Ing. Franco Galli', 1, NULL),
    ('CN', 'DOC', 'DOC02', 'Dott.ssa Anna Conti', 2, NULL),
    ('CN', 'DOC', 'DOC03', 'Dott. Marco Ferri', 3, NULL),
    ('DO', 'PRQ', 'PQ07', 'PQ 07 - Gestione delle non conformità', 1, 'procedure/PQ07.pdf'),
    ('DO', 'PRQ', 'PF01', 'PF 01 - Programma del corso HACCP', 2, 'corsi/PF01.pdf');
INSERT INTO UTENTE (UID, COLL) VALUES ('ADMIN', 'MROSSI');

INSERT INTO RAT (NREV, DATA, OGGE, STAT, COMM, COLL, LUOG, DURA, UTEN) VALUES
    (1, DATE '2024-03-12', 'Verifica linea di confezionamento', 'C', 'C24001', 'MROSSI', 'Sondrio', 6.5, 'ADMIN'),
    (2, DATE '2024-05-20', 'Intervento sulla pressa del frantoio', 'L', 'C24002', 'PNERI', 'Rieti', 4, 'ADMIN'),
    (3, DATE '2025-01-15', 'Audit interno del reparto imbottigliamento', 'A', 'C25001', 'GVERDI', 'Padova', 3, 'ADMIN');
INSERT INTO RAT_NOTE (NREV, NUM, TEXT) VALUES
    (1, 1, 'Controllo delle saldature e dei sensori di presenza sulla confezionatrice.'),
    (1, 2, 'Sostituite due guarnizioni della barra saldante.'),
    (1, 3, 'Residui di prodotto sulle superfici di contatto.'),
    (1, 4, 'Linea conforme dopo la sanificazione.'),
    (2, 1, 'Smontaggio e pulizia del gruppo pressa.'),
    (2, 3, 'Perdita di olio idraulico dal pistone principale.');

INSERT INTO CRITICALITY (NREV, DATA, TITO, STAT, TIPO, CATE, COMM, COLL, DOCU, FL02, FL03, UTEN) VALUES
    (1, DATE '2024-04-02', 'Residui sulle superfici della confezionatrice', 'L', 'PRC', 'IGI', 'C24001', 'LBIANCHI', 'PQ07', 'S', '1', 'ADMIN'),
    (2, DATE '2024-06-18', 'Perdita di olio dalla pressa', 'A', 'SIC', 'MEC', 'C24002', 'PNERI', 'PQ07', '', '', 'ADMIN'),
    (3, DATE '2025-02-03', 'Registrazioni delle temperature incomplete', 'C', 'PRC', 'DOC', 'C25001', 'GVERDI', NULL, 'N', '', 'ADMIN');
INSERT INTO SOLUTION (CODE, PARENT, POS, TITLE, CRIT_IT, CRIT_EN, SOL_IT, SOL_EN) VALUES
    ('IG', NULL, 1, 'Igiene e pulizia', 'Igiene e pulizia', 'Hygiene and cleaning', '', ''),
    ('IG01', 'IG', 1, 'Pulizia insufficiente',
        'Residui di prodotto sulle superfici a contatto con gli alimenti',
        'Product residues on food contact surfaces',
        'Rivedere il piano di sanificazione e la frequenza delle pulizie',
        'Review the sanitation plan and the cleaning frequency'),
    ('IG02', 'IG', 2, 'Presenza di infestanti',
        'Tracce di infestanti nel magazzino materie prime',
        'Traces of pests in the raw material store',
        'Intensificare il monitoraggio e chiudere i varchi verso l''esterno',
        'Step up monitoring and seal the openings to the outside'),
    ('MA', NULL, 2, 'Manutenzione impianti', 'Manutenzione impianti', 'Plant maintenance', '', ''),
    ('MA01', 'MA', 1, 'Usura delle guarnizioni',
        'Perdite dovute a guarnizioni usurate',
        'Leaks caused by worn seals',
        'Sostituire le guarnizioni e inserirle nel piano di manutenzione preventiva',
        'Replace the seals and add them to the preventive maintenance plan'),
    ('MA02', 'MA', 2, 'Taratura scaduta',
        'Strumento di misura con taratura scaduta',
        'Measuring instrument out of calibration',
        'Ritarare lo strumento e verificare le misure dall''ultima taratura valida',
        'Recalibrate the instrument and check the measurements since the last valid calibration'),
    ('DO', NULL, 3, 'Documentazione', 'Documentazione', 'Documentation', '', ''),
    ('DO01', 'DO', 1, 'Registrazioni mancanti',
        'Moduli di registrazione non compilati',
        'Record forms not filled in',
        'Formare gli addetti e verificare i moduli a fine turno',
        'Train the operators and check the forms at the end of each shift'),
    ('Z', NULL, 9, 'Soluzione non codificata',
        'Criticità non presente nel catalogo',
        'Criticality not in the catalogue',
        'Descrivere nelle note la soluzione adottata',
        'Describe the adopted solution in the notes');
INSERT INTO CRIT_SOLUTION (NREV, SOLU, POS) VALUES (1, 'IG01', 1), (3, 'DO01', 1);
INSERT INTO CRIT_EMERGENCY (NREV, CODE) VALUES (2, '03');
INSERT INTO CRIT_NOTE (NREV, TIPO, LING, TEXT) VALUES
    (1, 'PROC', 'IT', 'Confezionamento sottovuoto dei formaggi a pasta dura.'),
    (1, 'PROC', 'EN', 'Vacuum packing of hard cheeses.'),
    (1, 'CRIT', 'IT', 'Residui di prodotto sulle superfici a contatto con gli alimenti'),
    (1, 'CRIT', 'EN', 'Product residues on food contact surfaces'),
    (1, 'SOLU', 'IT', 'Rivedere il piano di sanificazione e la frequenza delle pulizie'),
    (1, 'SOLU', 'EN', 'Review the sanitation plan and the cleaning frequency'),
    (1, 'RISC', 'IT', 'Contaminazione microbiologica del prodotto.'),
    (1, 'AZIM', 'IT', 'Fermo linea e sanificazione straordinaria.'),
    (2, 'PROC', 'IT', 'Estrazione dell''olio con pressa idraulica.'),
    (3, 'PROC', 'IT', 'Stoccaggio refrigerato del vino in vasca.'),
    (3, 'CRIT', 'IT', 'Moduli di registrazione non compilati');

INSERT INTO COURSE (NREV, TITO, STAT, COMM, DOCU) VALUES
    (1, 'Igiene degli alimenti (HACCP)', 'C', 'C24001', 'PF01'),
    (2, 'Sicurezza nell''uso delle macchine agricole', 'A', 'C25001', NULL),
    (3, 'Potatura e gestione del vigneto', 'L', 'C25001', NULL);
INSERT INTO COURSE_DATE (COURSE, DATA, ORAI, ORE) VALUES
    (1, DATE '2024-09-10', '09:00', 4),
    (1, DATE '2024-09-17', '09:00', 4),
    (2, DATE '2025-03-04', '14:00', 3),
    (2, DATE '2025-03-11', '14:00', 3),
    (2, DATE '2025-03-18', '14:00', 3),
    (3, DATE '2025-02-10', '08:30', 6);
INSERT INTO STUDENT (NREV, COURSE, PROG, COGN, NOME, AZIE, ESIT, NOTA) VALUES
    (1, 1, 1, 'Rossi', 'Luca', 'AZ001', '1', ''),
    (2, 1, 2, 'Ferrari', 'Sara', 'AZ002', '1', ''),
    (3, 1, 3, 'Russo', 'Marco', 'AZ001', '', 'Assente alla seconda lezione'),
    (4, 2, 1, 'Colombo', 'Elena', 'AZ003', '', ''),
    (5, 2, 2, 'Ricci', 'Davide', 'AZ002', '', '');
INSERT INTO COURSE_TEACHER (COURSE, DATA, DOCE) VALUES
    (1, DATE '2024-09-10', 'DOC02'),
    (1, DATE '2024-09-17', 'DOC02'),
    (1, DATE '2024-09-17', 'DOC01'),
    (2, DATE '2025-03-04', 'DOC03');
