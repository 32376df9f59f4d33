package com.iflytek.aichang.tv.controller.Cover;

import com.iflytek.aichang.tv.model.CoverEntity;

/**
 * How fetching a cover's recording goes (CoverLoader); told on the fetching thread.
 */
public interface CoverDownloadListener {
    void onDownloadStart(CoverEntity coverEntity);

    /** progress: percent of the file fetched. */
    void onDownloadProgress(CoverEntity coverEntity, int progress);

    /** fileUrl: the address that failed; extract: whether the file was fetched but not usable. */
    void onDownloadFail(CoverEntity coverEntity, String fileUrl, boolean extract);

    void onDownloadComplete(CoverEntity coverEntity);
}
