CREATE TABLE AppLock (id TEXT, name TEXT, lock INTEGER);
CREATE TABLE AppRecently (id TEXT, name TEXT, recentlyTime TEXT);
CREATE TABLE Theme (id TEXT, background TEXT, lock TEXT, unlock TEXT, preview1 TEXT, preview2 TEXT, preview3 TEXT);
CREATE TABLE VideoLock (name TEXT, alternateName TEXT, lock INTEGER);
