-- Builds assets/Hadith.db, the read-only hadith database (build/prepare.sh runs it through sqlite3).
-- Columns are those that LanguageManager and HadithStore query. languageId 1 is Arabic, 2 Persian, 3 English (the fallback locale) and 4 Dari.
CREATE TABLE Language(id INTEGER PRIMARY KEY, name TEXT, locale TEXT, direction INTEGER, [index] INTEGER);
CREATE TABLE Hadith(id INTEGER PRIMARY KEY, sayerId INTEGER, subjectId INTEGER, referenceId INTEGER);
CREATE TABLE HadithText(hadithId INTEGER, languageId INTEGER, text TEXT);
CREATE TABLE Reference(id INTEGER PRIMARY KEY);
CREATE TABLE ReferenceText(referenceId INTEGER, languageId INTEGER, text TEXT);
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_US');
INSERT INTO Language VALUES(1, 'العربية', 'ar', 1, 0), (2, 'فارسی', 'fa', 1, 1), (3, 'English', 'en', 0, 2), (4, 'دری', 'prs', 1, 3);
INSERT INTO Hadith VALUES(1, 1, 1, 1), (2, 1, 2, 2), (3, 1, 3, 3);
INSERT INTO Reference VALUES(1), (2), (3);
INSERT INTO HadithText VALUES
 (1, 1, 'إنما الأعمال بالنيات، وإنما لكل امرئ ما نوى.'),
 (1, 3, 'Actions are but by intentions, and every man shall have only that which he intended.'),
 (2, 1, 'لا يؤمن أحدكم حتى يحب لأخيه ما يحب لنفسه.'),
 (2, 3, 'None of you truly believes until he loves for his brother what he loves for himself.'),
 (3, 1, 'من كان يؤمن بالله واليوم الآخر فليقل خيرا أو ليصمت.'),
 (3, 3, 'Whoever believes in Allah and the Last Day, let him speak good or remain silent.');
INSERT INTO ReferenceText VALUES
 (1, 1, 'صحيح البخاري ١'), (1, 3, 'Sahih al-Bukhari 1'),
 (2, 1, 'صحيح البخاري ١٣'), (2, 3, 'Sahih al-Bukhari 13'),
 (3, 1, 'صحيح البخاري ٦٠١٨'), (3, 3, 'Sahih al-Bukhari 6018');
-- Persian (2) and Dari (4) share one text.
INSERT INTO HadithText VALUES
 (1, 2, 'همانا کارها به نیت‌هاست و برای هر کس همان است که نیت کرده است.'),
 (2, 2, 'هیچ یک از شما ایمان نمی‌آورد تا آنکه برای برادرش آن را دوست بدارد که برای خود دوست می‌دارد.'),
 (3, 2, 'هر کس به خدا و روز بازپسین ایمان دارد، باید سخن نیک بگوید یا خاموش بماند.'),
 (1, 4, 'همانا کارها به نیت‌هاست و برای هر کس همان است که نیت کرده است.'),
 (2, 4, 'هیچ یک از شما ایمان نمی‌آورد تا آنکه برای برادرش آن را دوست بدارد که برای خود دوست می‌دارد.'),
 (3, 4, 'هر کس به خدا و روز بازپسین ایمان دارد، باید سخن نیک بگوید یا خاموش بماند.');
INSERT INTO ReferenceText VALUES
 (1, 2, 'صحیح بخاری ۱'),
 (2, 2, 'صحیح بخاری ۱۳'),
 (3, 2, 'صحیح بخاری ۶۰۱۸'),
 (1, 4, 'صحیح بخاری ۱'),
 (2, 4, 'صحیح بخاری ۱۳'),
 (3, 4, 'صحیح بخاری ۶۰۱۸');
