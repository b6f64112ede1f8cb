-- Telbetix stand-in, data set "crm": seed rows. Visit dates are written as day offsets from
-- today and turned into yyyyMMdd at the end, so the agenda always has past and coming visits.
INSERT INTO TABELLE (TAB, CODICE, DESCR, PADRE, ORD) VALUES
    ('P5CAP', 'CA01', 'Marco Bianchi (Lombardia)', '', 1),
    ('P5CAP', 'CA02', 'Laura Conti (Veneto)', '', 2),
    ('P5AGE', 'AG01', 'Paolo Ferrari', 'CA01', 1),
    ('P5AGE', 'AG02', 'Giulia Colombo', 'CA01', 2),
    ('P5AGE', 'AG03', 'Andrea Ricci', 'CA02', 3),
    ('P5AGE', 'AG04', 'Sara Galli', 'CA02', 4),
    ('P5PRO', 'PR01', 'Luca Moretti', '', 1),
    ('P5PRO', 'PR02', 'Elena Barbieri', '', 2),
    ('P5PRO', 'PR03', 'Davide Fontana', '', 3),
    ('P5DIT', '01', 'Alfa Impianti S.r.l.', '', 1),
    ('P5DIT', '02', 'Beta Servizi S.r.l.', '', 2),
    ('P5DIT', '03', 'Gamma Energia S.p.A.', '', 3),
    ('P5PRF', 'A1', 'Alfa - listino standard', '01', 1),
    ('P5PRF', 'A2', 'Alfa - listino rivenditori', '01', 2),
    ('P5PRF', 'B1', 'Beta - manutenzione base', '02', 3),
    ('P5PRF', 'B2', 'Beta - manutenzione completa', '02', 4),
    ('P5PRF', 'C1', 'Gamma - utenza domestica', '03', 5),
    ('P5PRF', 'C2', 'Gamma - utenza industriale', '03', 6),
    ('P5TCO', 'POT', 'Potenziale cliente', '', 1),
    ('P5TCO', 'RIV', 'Rivenditore', '', 2),
    ('P5TCO', 'INS', 'Installatore', '', 3),
    ('P5TCO', 'PRG', 'Progettista', '', 4),
    ('P5TCO', 'PRI', 'Privato', '', 5),
    ('P5TCL', 'IND', 'Industria', '', 1),
    ('P5TCL', 'COM', 'Commercio', '', 2),
    ('P5TCL', 'ART', 'Artigiano', '', 3),
    ('P5TCL', 'ENT', 'Ente pubblico', '', 4),
    ('P5TCL', 'PRI', 'Privato', '', 5),
    ('P5PRV', 'BG', 'Bergamo', '', 1),
    ('P5PRV', 'BS', 'Brescia', '', 2),
    ('P5PRV', 'MI', 'Milano', '', 3),
    ('P5PRV', 'PD', 'Padova', '', 4),
    ('P5PRV', 'VI', 'Vicenza', '', 5),
    ('P5PRV', 'VR', 'Verona', '', 6),
    ('B£WCO', '01', 'Nuovo', '', 1),
    ('B£WCO', '02', 'Da contattare', '', 2),
    ('B£WCO', '03', 'In trattativa', '', 3),
    ('B£WCO', '04', 'Offerta inviata', '', 4),
    ('B£WCO', '05', 'Acquisito', '', 5),
    ('B£WCO', '06', 'Perso', '', 6),
    ('P5D', 'S01', 'Visita', '', 1),
    ('P5D', 'S02', 'Telefonata', '', 2),
    ('P5D', 'S03', 'Riunione', '', 3),
    ('P5D', 'S04', 'Dimostrazione', '', 4),
    ('P5EX1', 'X01', 'Presentazione', '', 1),
    ('P5EX1', 'X02', 'Trattativa commerciale', '', 2),
    ('P5EX1', 'X03', 'Assistenza post-vendita', '', 3),
    ('P5EX1', 'X04', 'Ritiro documenti', '', 4),
    ('P5FX1', 'CON', 'Contatto', '', 1),
    ('P5FX1', 'CLI', 'Cliente', '', 2),
    ('P5SEV', 'P', 'Pianificato', '', 1),
    ('P5SEV', 'E', 'Eseguito', '', 2),
    ('P5SEV', 'A', 'Annullato', '', 3),
    ('P5LIV', '1', 'Alta', '', 1),
    ('P5LIV', '2', 'Normale', '', 2),
    ('P5LIV', '3', 'Bassa', '', 3);

INSERT INTO UTENTI (UTENTE, NOME, EMAIL, DIRE, DCOM, CAAP, AGEN, PROM) VALUES
    ('admin', 'Amministratore', 'direzione@crm.example.it', '1', '', '', '', ''),
    ('dircom', 'Franco Neri', 'f.neri@crm.example.it', '', '1', '', '', ''),
    ('capoarea1', 'Marco Bianchi', 'm.bianchi@crm.example.it', '', '', 'CA01', '', ''),
    ('agente1', 'Paolo Ferrari', 'p.ferrari@crm.example.it', '', '', '', 'AG01', ''),
    ('promoter1', 'Luca Moretti', 'l.moretti@crm.example.it', '', '', '', '', 'PR01'),
    ('mrossi', 'Maria Rossi', 'm.rossi@crm.example.it', '', '', '', '', '');

INSERT INTO CLIENTI (CLCLI, CLRSC, CLIND, CLLOC, CLPRV, CLTEL, CLEMA, CLPIV, CLCAT, CLSTA, CLARE, CLAGE, CLPRM,
        CLFID, CLSCA, CLATT, CLDIN) VALUES
    ('000101', 'Termoidraulica Lombarda S.p.A.', 'Via dell''Industria 12', 'Brescia', 'BS', '030221144', 'info@termolombarda.example.it', '01234560987', 'IND', '05', 'CA01', 'AG01', 'PR01', 50000, 1250.50, 'C', '20180312'),
    ('000102', 'Rossi Impianti S.r.l.', 'Via Roma 5', 'Bergamo', 'BG', '035998877', 'ufficio@rossiimpianti.example.it', '02345670198', 'ART', '05', 'CA01', 'AG02', 'PR02', 20000, 0, 'C', '20190604'),
    ('000103', 'Comune di Verona - Ufficio Tecnico', 'Piazza Bra 1', 'Verona', 'VR', '0458077111', 'tecnico@comune.verona.example.it', '00215150236', 'ENT', '05', 'CA02', 'AG03', '', 100000, 15000, 'C', '20150120'),
    ('000104', 'Termoservice di Lazzari Marco', 'Via Mazzini 44', 'Verona', 'VR', '045512233', 'termoservice@example.it', '03456780219', 'ART', '05', 'CA02', 'AG03', 'PR03', 10000, 0, 'C', '20230915'),
    ('000105', 'Brico Center Padova S.r.l.', 'Corso Stati Uniti 8', 'Padova', 'PD', '049770055', 'acquisti@bricopd.example.it', '04567890321', 'COM', '05', 'CA02', 'AG04', 'PR03', 35000, 4200.75, 'C', '20200201'),
    ('000106', 'Galli Riscaldamento S.n.c.', 'Viale Monza 210', 'Milano', 'MI', '0226001122', 'galli.risc@example.it', '05678900432', 'ART', '03', 'CA01', 'AG01', '', 0, 0, 'P', '20240110'),
    ('000107', 'Hotel Bellavista S.r.l.', 'Viale Trento 3', 'Vicenza', 'VI', '0444321654', 'direzione@hotelbellavista.example.it', '06789010543', 'COM', '05', 'CA02', 'AG04', '', 15000, 800, 'C', '20210705'),
    ('000108', 'Condominio Le Magnolie', 'Via dei Mille 17', 'Bergamo', 'BG', '035404040', 'amministrazione@magnolie.example.it', '', 'PRI', '04', 'CA01', 'AG02', 'PR01', 0, 0, 'P', '20240520');

-- CNDPV and CNDIN: day offsets, see the end of the file.
INSERT INTO CONTATTI (CNCLI, CNRSC, CNCAT, CNSTA, CNIND, CNCAP, CNLOC, CNPRV, CNTEL, CNCEL, CNEMA, CNPIV, CNREF,
        CNARE, CNCA1, CNPRM, CNASS, CNDI1, CNPR1, CNDI2, CNPR2, CNCLA, CNDPV, CNFPV, CNNOT, CNDIN, CNUIN) VALUES
    ('C00001', 'Idrotermica Bergamasca S.n.c.', 'INS', '03', 'Via Borgo Palazzo 88', '24125', 'Bergamo', 'BG', '035240011', '3351234567', 'info@idrotermica.example.it', '07890120654', 'Giovanni Locatelli',
        'CA01', 'AG01', 'PR01', 'agente1', '01', 'A1', '02', 'B1', '', '3', '', 'Interessati alla nuova gamma di caldaie a condensazione.', '-40', 'agente1'),
    ('C00002', 'Edilnova S.r.l.', 'RIV', '04', 'Via Milano 140', '25126', 'Brescia', 'BS', '030301122', '3389876543', 'commerciale@edilnova.example.it', '08901230765', 'Chiara Ghidini',
        'CA01', 'AG01', 'PR02', 'agente1', '01', 'A2', '', '', '', '10', '', 'Offerta inviata per fornitura annuale.', '-60', 'agente1'),
    ('C00003', 'Studio Tecnico Ing. Ferri', 'PRG', '02', 'Corso Buenos Aires 45', '20124', 'Milano', 'MI', '0229405566', '', 'studio@ferri.example.it', '09012340876', 'Ing. Carlo Ferri',
        'CA01', 'AG02', 'PR01', 'capoarea1', '03', 'C2', '', '', '', '', '1', '', '-15', 'capoarea1'),
    ('C00004', 'Termoservice di Lazzari Marco', 'INS', '05', 'Via Mazzini 44', '37121', 'Verona', 'VR', '045512233', '3401122334', 'termoservice@example.it', '03456780219', 'Marco Lazzari',
        'CA02', 'AG03', 'PR03', 'mrossi', '01', 'A1', '03', 'C1', '000104', '20', '', 'Diventato cliente, mancano le certificazioni.', '-200', 'mrossi'),
    ('C00005', 'Casa Clima S.a.s.', 'RIV', '01', 'Via Venezia 21', '35131', 'Padova', 'PD', '049600700', '', 'info@casaclima.example.it', '', '',
        'CA02', 'AG04', '', 'mrossi', '', '', '', '', '', '', '1', '', '-2', 'mrossi'),
    ('C00006', 'Bianchi Giuseppe', 'PRI', '02', 'Contra'' Porti 7', '36100', 'Vicenza', 'VI', '', '3479988776', 'g.bianchi@example.it', '', '',
        'CA02', 'AG03', 'PR03', 'mrossi', '03', 'C1', '', '', '', '-5', '1', 'Visita annullata, da rifissare.', '-30', 'mrossi'),
    ('C00007', 'Impianti Rota S.r.l.', 'INS', '03', 'Via Bergamo 3', '24040', 'Treviglio', 'BG', '036344556', '', 'rota@example.it', '01122330987', 'Sergio Rota',
        'CA01', 'AG02', 'PR02', 'agente1', '02', 'B2', '01', 'A1', '', '1', '', '', '-20', 'agente1'),
    ('C00008', 'Ferramenta Colombo S.r.l.', 'POT', '01', 'Via Padova 301', '20132', 'Milano', 'MI', '0228334455', '', '', '', '',
        'CA01', 'AG01', '', 'agente1', '', '', '', '', '', '', '1', '', '-1', 'agente1'),
    ('C00009', 'Energia Verde Soc. Coop.', 'POT', '06', 'Via Sommacampagna 60', '37137', 'Verona', 'VR', '045950950', '', 'info@energiaverde.example.it', '02233440198', 'Anna Zanetti',
        'CA02', 'AG04', 'PR03', 'mrossi', '03', 'C2', '', '', '', '', '', 'Scelto un altro fornitore.', '-90', 'mrossi'),
    ('C00010', 'Arch. Silvia Marchetti', 'PRG', '03', 'Via Roma 90', '35122', 'Padova', 'PD', '049875432', '3201234000', 's.marchetti@example.it', '', 'Silvia Marchetti',
        'CA02', 'AG04', '', 'dircom', '01', 'A2', '', '', '', '7', '', 'Progetto residenza Le Betulle.', '-10', 'dircom');

INSERT INTO SITUAZIONE (TIPO, CLI, DIT, CON, OFF, CAT, CER, LIS) VALUES
    ('R', 'C00001', '01', 'R', 'R', '', 'R', ''),
    ('A', 'C00001', '01', 'I', 'R', '', '', ''),
    ('R', 'C00001', '02', '', '', 'R', '', 'R'),
    ('A', 'C00001', '02', '', '', 'I', '', 'I'),
    ('R', 'C00002', '01', '', 'R', '', '', 'R'),
    ('A', 'C00002', '01', '', 'I', '', '', 'I'),
    ('R', 'C00004', '01', 'I', '', '', 'R', ''),
    ('A', 'C00004', '01', 'I', '', '', 'R', ''),
    ('R', 'C00007', '02', 'R', '', '', '', ''),
    ('A', 'C00007', '02', 'I', '', '', '', '');

-- DATA: day offset, see the end of the file.
INSERT INTO EVENTI (NREV, CTEV, COD1, DATA, ORA, TEVE, CAEV, STAT, LIVE, RESP, COD3, COD4, COD5, COD6, NOTE) VALUES
    (1, 'CON', 'C00001', '3', '0930', 'S01', 'X02', 'P', '2', 'agente1', 'agente1', 'PR01', 'AG01', 'CA01', 'Presentazione nuova gamma caldaie'),
    (2, 'CON', 'C00002', '10', '1430', 'S01', 'X02', 'P', '1', 'agente1', 'agente1', 'PR02', 'AG01', 'CA01', 'Discussione offerta annuale'),
    (3, 'CON', 'C00001', '-12', '1000', 'S02', 'X01', 'E', '2', 'agente1', 'agente1', 'PR01', 'AG01', 'CA01', 'Primo contatto telefonico'),
    (4, 'CLI', '000101', '5', '1100', 'S01', 'X03', 'P', '2', 'capoarea1', 'agente1', 'PR01', 'AG01', 'CA01', 'Verifica impianto installato'),
    (5, 'CLI', '000103', '-3', '0900', 'S03', 'X02', 'E', '1', 'dircom', 'mrossi', '', 'AG03', 'CA02', 'Riunione sul capitolato'),
    (6, 'CON', 'C00004', '20', '1500', 'S01', 'X04', 'P', '3', 'mrossi', 'mrossi', 'PR03', 'AG03', 'CA02', 'Ritiro certificazioni'),
    (7, 'CLI', '000105', '2', '1000', 'S04', 'X01', 'P', '2', 'mrossi', 'mrossi', 'PR03', 'AG04', 'CA02', 'Dimostrazione nuovi prodotti'),
    (8, 'CON', 'C00007', '1', '1130', 'S01', 'X01', 'P', '2', 'agente1', 'agente1', 'PR02', 'AG02', 'CA01', 'Visita conoscitiva'),
    (9, 'CON', 'C00006', '-5', '1600', 'S02', 'X02', 'A', '3', 'mrossi', 'mrossi', 'PR03', 'AG03', 'CA02', 'Annullata dal cliente'),
    (10, 'CON', 'C00010', '7', '0900', 'S01', 'X02', 'P', '2', 'dircom', 'dircom', '', 'AG04', 'CA02', 'Presentazione progetto');

INSERT INTO OUTBOX (DATA, ORA, UTENTE, MITTENTE, CONTATTO, DESTINATARIO, OGGETTO, TESTO) VALUES
    ('-11', '1015', 'agente1', 'p.ferrari@crm.example.it', 'C00001', 'info@idrotermica.example.it', 'Idrotermica Bergamasca S.n.c.',
        'Buongiorno, come d''accordo inviamo il catalogo aggiornato.');

-- Day offsets to yyyyMMdd dates.
UPDATE CONTATTI SET CNDPV = FORMATDATETIME(DATEADD('DAY', CAST(CNDPV AS INT), CURRENT_DATE), 'yyyyMMdd') WHERE CNDPV <> '';
UPDATE CONTATTI SET CNDIN = FORMATDATETIME(DATEADD('DAY', CAST(CNDIN AS INT), CURRENT_DATE), 'yyyyMMdd');
UPDATE EVENTI SET DATA = FORMATDATETIME(DATEADD('DAY', CAST(DATA AS INT), CURRENT_DATE), 'yyyyMMdd');
UPDATE OUTBOX SET DATA = FORMATDATETIME(DATEADD('DAY', CAST(DATA AS INT), CURRENT_DATE), 'yyyyMMdd');
