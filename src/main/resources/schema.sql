-- Tables of the JDBC beans (bean.DataBean, bean.NoteBean).
-- DataBean and NoteBean insert by position: keep the column orders.
-- Run with the H2 settings MODE=MySQL;NON_KEYWORDS=USER,DAY,MONTH,YEAR,VALUE
CREATE TABLE IF NOT EXISTS USER (
  login VARCHAR(64) PRIMARY KEY,
  pass VARCHAR(64),
  name VARCHAR(128),
  born_date VARCHAR(32),
  id_num VARCHAR(32),
  country VARCHAR(64),
  email VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS EVENT (
  code INT PRIMARY KEY,
  owner VARCHAR(64),
  day INT,
  month INT,
  year INT,
  url VARCHAR(255),
  action VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS notes (
  title VARCHAR(255) PRIMARY KEY,
  body TEXT
);
