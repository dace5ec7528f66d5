package com.solsara.oneworldradio.slice

interface SliceApi {
    /**
     * force defaults to false. Failures come back inside the Result; null when
     * nothing was loaded.
     */
    suspend fun loadSlices(pageId: PageId, force: Boolean = false): Result<List<Slice>>?

    suspend fun searchDocument(docId: String): Result<Document>
}
