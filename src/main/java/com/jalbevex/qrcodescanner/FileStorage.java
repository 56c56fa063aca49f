package com.jalbevex.qrcodescanner;

/**
 * <p> binary list file
 * <p> usage example: FileStorage myData = new FileStorage("folder path", "fileName");
 */
public class FileStorage {

    /*
     * [ binary system ]
     *
     * first 4 bytes: number of entries
     *
     * each entry: 4 bytes of entry size, followed by the entry bytes
     *
     * */

    private final int maxEntries = 10000000; // max entries to count

    private String filePath; // storage path
    private String fileName; // storage file name

    /**
     * fileName is appended to filePath with no separator, so filePath must end with one.
     */
    public FileStorage(String createWithPath, String createWithFileName) {
        filePath = createWithPath;
        fileName = createWithFileName;
    }

    public boolean exists() throws Exception {
        return ScannerUtils.fileExists(filePath + fileName);
    }

    /* ===================== save & read methods ========================= */

    /**
     * <p> save the input to encoded binary data to last of list. allows duplicated entries
     * @param inputData data to save
     * @return write result or error message
     */
    public String add(String inputData) throws Exception {
        return add(inputData, false);
    }

    /**
     * <p> save the input to encoded binary data to last of list.
     * @param inputData data to save
     * @param nonDuplicatedValue false (default): save duplicated strings
     * @return write result or error message
     */
    public String add(String inputData, boolean nonDuplicatedValue) throws Exception {
        // Checks run in order: empty input, then file existence. The duplicate scan runs only when
        // a file already exists and nonDuplicatedValue is set. Duplicates are exact whole-entry
        // string matches.
        return ScannerUtils.isEmpty(inputData)
                // case empty input
                ? "fail: empty input" : ScannerUtils.fileExists(filePath + fileName)
                // case other saved data
                ? (nonDuplicatedValue && contains(inputData))
                // nonDuplicatedValue is true and contains same data
                ? "이미 존재하는 항목입니다. 저장을 취소합니다.\n(This item already exists. Cancel save.)"
                : add(ScannerUtils.stringToUtf8Bytes(inputData))
                // default
                : add(ScannerUtils.stringToUtf8Bytes(inputData));
    }

    public String add(byte[] inputBytes) throws Exception {
        if (inputBytes == null) return "fail: empty input";
        // Zero-length entries are refused, so every stored entry is at least 1 byte. countEntries
        // relies on this for its 5-byte minimum.
        if (inputBytes.length < 1) return "fail: empty input";
        try {

            // Append order: size header at the old end, payload 4 bytes later, entry count at
            // offset 0 last. If an earlier step fails the count is not raised, so count-driven
            // readers ignore the partial tail. Example: a 12-byte file holding one 4-byte entry
            // gets its new header at 12, payload at 16, and count 2.
            if (ScannerUtils.fileExists(filePath + fileName)) {
                // when exists
                int countData = ScannerUtils.readIntFromFile(filePath + fileName, 0);
                if (countData < 0) countData = 0;
                int fSize = (int) ScannerUtils.getFileSize(filePath + fileName);
                if (fSize < 0) fSize = 1;
                String result = ScannerUtils.writeIntToFile(
                        inputBytes.length, // add size for new item
                        filePath, fileName, fSize);
                // Helper results starting with "_" mean success; anything else is an error message
                // returned unchanged.
                if (ScannerUtils.doesNotStartWithUnderscore(result)) return result;
                result = ScannerUtils.writeFixedLengthBytes(false, inputBytes, filePath, fileName, fSize + 4);
                if (ScannerUtils.doesNotStartWithUnderscore(result)) return result;
                // update entry count
                return ScannerUtils.writeIntToFile(countData + 1, filePath, fileName, 0);
            } else {
                // when first run
                String result = ScannerUtils.writeIntToFile(
                        inputBytes.length, // size
                        filePath, fileName, 4);
                if (ScannerUtils.doesNotStartWithUnderscore(result)) return result;
                result = ScannerUtils.writeFixedLengthBytes(false, inputBytes, filePath, fileName, 8);
                if (ScannerUtils.doesNotStartWithUnderscore(result)) return result;
                // update entry count
                return ScannerUtils.writeIntToFile(1, filePath, fileName, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Errors are returned as the trace string, not thrown.
            return ScannerUtils.getExceptionTraceString(e);
        }
    }

    /**
     * <p> search the text from all for listing
     * @param searchText search for include
     * @return true: included / false: not found
     */
    public boolean contains(String searchText) {
        try {
            if (ScannerUtils.isEmpty(searchText)) return false;
            if (ScannerUtils.fileNotExists(filePath + fileName)) return false;
            int count = ScannerUtils.readIntFromFile(filePath + fileName, 0);
            if (count < 1) return false; // empty
            long readAt = 4; // start: 4
            // Walks exactly the stored count of records. A null read is skipped, but the offset
            // still advances by readSize.
            for (int num = 0; num < count; num++) {
                int readSize = ScannerUtils.readIntFromFile(filePath + fileName, readAt); //get next size
                readAt += 4; // start: skip size header
                byte[] buffer = ScannerUtils.readFileRange(filePath + fileName, (int) readAt, readSize); // read saved data
                if (buffer != null)
                    if (ScannerUtils.stringsEqual(ScannerUtils.utf8BytesToString(buffer), searchText)) return true; // found
                readAt += readSize; // move: to next segment
            }
        } catch (Exception e) { e.printStackTrace(); }
        return false; // not found
    }


    /* ===================== delete methods ========================= */

    /**
     * <p> recount the entries by walking through the file
     */
    private int countEntries() {
        try {
            if (ScannerUtils.fileNotExists(filePath + fileName)) return 0;
            long countAt = 4; // start: 4
            long fSize = ScannerUtils.getFileSize(filePath + fileName);
            if (fSize < 5) return 0; // empty (the first Integer sized 4 + next entry bytes greater than 1 = 5)
            int count = 0;
            // Walks by file length and ignores the stored count. A trailing size header with no
            // payload after it is not counted. The walk stops once the count passes maxEntries.
            while (countAt < fSize) {
                int readSize = ScannerUtils.readIntFromFile(filePath + fileName, countAt); // get next size
                countAt += 4; // start: skip size header
                if (countAt >= fSize) return count;
                count++; // count
                countAt += readSize; // move: to next segment
                if (maxEntries < count) return count; // too many loops
            }
            return count;
        } catch (Exception e) { e.printStackTrace(); }
        return 0;
    }

    /**
     * Rewrites the header only when it differs from the walked count.
     */
    private void fixEntryCount() {
        try {
            if (ScannerUtils.fileNotExists(filePath + fileName)) return;
            int fileCount = ScannerUtils.readIntFromFile(filePath + fileName, 0);
            int walkedCount = countEntries();
            if (fileCount != walkedCount) ScannerUtils.writeIntToFile(walkedCount, filePath, fileName, 0);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * <p> remove the entry from this file
     * @param removeText entry for remove
     * @param isEnglish language setting
     * @return null (remove completed) or error message
     */
    public String remove(String removeText, boolean isEnglish) {
        try {
            if (ScannerUtils.isEmpty(removeText))
                return isEnglish ? "No entry was entered to delete" : "삭제할 항목이 입력되지 않았습니다";
            if (ScannerUtils.fileNotExists(filePath + fileName))
                return isEnglish ? "Save data does not exist" : "저장 데이터가 존재하지 않습니다";

            long maxBytes = ScannerUtils.getFileSize(filePath + fileName);
            int countData = ScannerUtils.readIntFromFile(filePath + fileName, 0);

            boolean deleteResult;
            int removedCount = 0;

            long readAt = 4; // start: 4
            // Walks by file length and removes every matching entry, not just the first.
            while (readAt < maxBytes) {

                int readSize = ScannerUtils.readIntFromFile(filePath + fileName, readAt); // get next size
                readAt += 4; // start: skip size header
                if (readAt >= maxBytes) break; // close when overflow

                byte[] buffer = ScannerUtils.readFileRange(filePath + fileName, (int) readAt, readSize); // read saved data

                if (buffer != null) {
                    String lineData = ScannerUtils.utf8BytesToString(buffer);
                    if (ScannerUtils.stringsEqual(lineData, removeText)) {
                        // Header and payload are cut as one range: start readAt - 4, length
                        // readSize + 4.
                        deleteResult = ScannerUtils.startsWithUnderscore(
                                ScannerUtils.removeFileBytes(filePath + fileName, (int) (readAt-4), readSize+4)
                        );
                        if (deleteResult) {
                            // removed
                            removedCount++;
                            maxBytes -= readSize + 4;
                            // After the cut, the next record starts where the removed one did, so
                            // the offset rewinds and skips the advance below.
                            readAt -= 4;
                            continue;
                        }
                    }
                }

                readAt += readSize; // move: to next segment
            }

            if (removedCount > 0) {
                // fix count header
                int newCount = countData - removedCount;
                // Clamped so a stale header cannot go negative.
                if (newCount < 0) newCount = 0;
                String result = ScannerUtils.writeIntToFile(newCount, filePath, fileName, 0);
                // null means success, as documented; otherwise the write error is returned.
                return ScannerUtils.startsWithUnderscore(result) ? null : result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception with a non-empty message falls through to the not-found message below.
            if (ScannerUtils.isEmpty(e.getMessage())) return "undefined error";
        }
        return isEnglish ? "Could not find anything to delete.\nDoesn't exist in save data."
                : "삭제할 항목을 찾을 수 없습니다.\n저장 데이터에 존재하지 않습니다.";
    }

    /* ===================== read methods ========================= */

    /**
     * <p> read all entries as raw bytes
     * @return IndexedStore object in failure (data not exist or on error) is null
     */
    public ScannerUtils.IndexedStore<byte[]> readAllEntries() {
        try {
            if (ScannerUtils.fileNotExists(filePath + fileName)) return null; // empty
            int countData = ScannerUtils.readIntFromFile(filePath + fileName, 0);
            // A missing file or a count below 1 yields null, never an empty store. Unreadable
            // entries are skipped, so the store may hold fewer than countData items.
            if (countData < 1) return null; // empty
            ScannerUtils.IndexedStore<byte[]> result = new ScannerUtils.IndexedStore<>();
            long readAt = 4; // start: 4
            for (int num = 0; num < countData; num++) {
                int readSize = ScannerUtils.readIntFromFile(filePath + fileName, readAt); //get next size
                readAt += 4; // plus: 4
                byte[] buffer = ScannerUtils.readFileRange(filePath + fileName, (int) readAt, readSize); // read saved data
                if (buffer != null) result.add(buffer);
                readAt += readSize; // move to next segment
            }
            return result;
        } catch (Exception e) { e.printStackTrace(); }
        return null; // failure
    }

    /**
     * <p> read all entries from file
     * @return StringList object, null when data does not exist or on error before reading entries,
     * entries read so far on error while reading
     */
    public ScannerUtils.StringList listEntries() {
        // Declared outside the try so entries read before an exception are still returned.
        ScannerUtils.StringList result = null;
        try {
            if (ScannerUtils.fileNotExists(filePath + fileName)) return null; // empty
            int countData = ScannerUtils.readIntFromFile(filePath + fileName, 0);
            if (countData < 1) return null; // empty
            result = new ScannerUtils.StringList();
            long readAt = 4; // start: 4
            for (int num = 0; num < countData; num++) {
                int readSize = ScannerUtils.readIntFromFile(filePath + fileName, readAt); //get next size
                readAt += 4; // plus: 4
                byte[] buffer = ScannerUtils.readFileRange(filePath + fileName, (int) readAt, readSize); // read saved data
                if (buffer != null) {
                    String convertedData = ScannerUtils.utf8BytesToString(buffer);
                    // Empty strings are dropped, so the list can be shorter than the stored count.
                    if (ScannerUtils.isNotEmpty(convertedData)) result.add(convertedData);
                }
                readAt += readSize; // move to next segment
            }
            return result;
        } catch (Exception e) { e.printStackTrace(); }
        return result; // failure: null or entries read so far
    }
}
