/*
 * Callback named for download-manager completion; FinishDownload passes no data.
 */
package com.dalbeto.callback;

public interface JKDownloadManagerLinstener {

    void FinishDownload();

}
