/*
 * Receives image loading progress as one int, and a finish signal.
 */
package com.dalbeto.callback;

public interface JKImageViewListener {

    void LoadingProgress(int nProgress);

    void FinishLoad();

}
