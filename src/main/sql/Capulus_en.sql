-- Database of mode 1 (-m 1): who is responsible for a grave.
-- id is the number after the two letters of the grave's id in the plan (gr17 -> 17).
-- su - postgres -c psql < src/main/sql/Capulus_en.sql
CREATE DATABASE "Capulus_en";
\connect "Capulus_en"
CREATE TABLE grave_owner (
  id         integer PRIMARY KEY,
  last_name  varchar(80),
  first_name varchar(80),
  town       varchar(80),
  phone      varchar(40)
);
