-- The quotes database that ships as src/main/assets/wpdb:
--   sqlite3 src/main/assets/wpdb < build-tools/wpdb.sql
-- A category's id is its row number; punjabi keeps its texts in "message", the others in "status".
PRAGMA user_version = 1;
CREATE TABLE english_cat (cat_name TEXT);
INSERT INTO english_cat VALUES ('Love'), ('Friendship'), ('Motivation');
CREATE TABLE english_status (cat_id INTEGER, status TEXT);
INSERT INTO english_status VALUES (1, 'Love is not what you say, it is what you do.'), (1, 'Where there is love there is life.'),
  (2, 'A friend is someone who knows all about you and still loves you.'), (2, 'Friends are the family we choose.'),
  (3, 'Dream big, start small, act now.'), (3, 'Every day is a fresh start.');
CREATE TABLE hindi_cat (cat_name TEXT);
INSERT INTO hindi_cat VALUES ('प्यार'), ('दोस्ती');
CREATE TABLE hindi_status (cat_id INTEGER, status TEXT);
INSERT INTO hindi_status VALUES (1, 'प्यार ही जीवन है।'), (1, 'दिल से दिल तक।'), (2, 'दोस्ती सबसे अनमोल है।'), (2, 'सच्चा दोस्त हमेशा साथ है।');
CREATE TABLE marathi_cat (cat_name TEXT);
INSERT INTO marathi_cat VALUES ('प्रेम'), ('मैत्री');
CREATE TABLE marathi_status (cat_id INTEGER, status TEXT);
INSERT INTO marathi_status VALUES (1, 'प्रेम म्हणजे आयुष्य.'), (2, 'मैत्री अमूल्य आहे.');
CREATE TABLE punjabi_cat (cat_name TEXT);
INSERT INTO punjabi_cat VALUES ('ਪਿਆਰ'), ('ਦੋਸਤੀ');
CREATE TABLE punjabi_status (cat_id INTEGER, message TEXT);
INSERT INTO punjabi_status VALUES (1, 'ਪਿਆਰ ਹੀ ਜ਼ਿੰਦਗੀ ਹੈ।'), (2, 'ਦੋਸਤੀ ਅਨਮੋਲ ਹੈ।');
CREATE TABLE gujarati_cat (cat_name TEXT);
INSERT INTO gujarati_cat VALUES ('પ્રેમ'), ('મિત્રતા');
CREATE TABLE gujarati_status (cat_id INTEGER, status TEXT);
INSERT INTO gujarati_status VALUES (1, 'પ્રેમ એ જ જીવન છે.'), (2, 'મિત્રતા અમૂલ્ય છે.');
CREATE TABLE tamil_cat (cat_name TEXT);
INSERT INTO tamil_cat VALUES ('காதல்'), ('நட்பு');
CREATE TABLE tamil_status (cat_id INTEGER, status TEXT);
INSERT INTO tamil_status VALUES (1, 'காதலே வாழ்க்கை.'), (2, 'நட்பு விலைமதிப்பற்றது.');
CREATE TABLE telugu_cat (cat_name TEXT);
INSERT INTO telugu_cat VALUES ('ప్రేమ'), ('స్నేహం');
CREATE TABLE telugu_status (cat_id INTEGER, status TEXT);
INSERT INTO telugu_status VALUES (1, 'ప్రేమే జీవితం.'), (2, 'స్నేహం అమూల్యం.');
CREATE TABLE kannad_cat (cat_name TEXT);
INSERT INTO kannad_cat VALUES ('ಪ್ರೀತಿ'), ('ಸ್ನೇಹ');
CREATE TABLE kannad_status (cat_id INTEGER, status TEXT);
INSERT INTO kannad_status VALUES (1, 'ಪ್ರೀತಿಯೇ ಜೀವನ.'), (2, 'ಸ್ನೇಹ ಅಮೂಲ್ಯ.');
CREATE TABLE bangla_cat (cat_name TEXT);
INSERT INTO bangla_cat VALUES ('ভালোবাসা'), ('বন্ধুত্ব');
CREATE TABLE bangla_status (cat_id INTEGER, status TEXT);
INSERT INTO bangla_status VALUES (1, 'ভালোবাসাই জীবন।'), (2, 'বন্ধুত্ব অমূল্য।');
