/*
 * Receives page scroll offsets and index changes, flagged when user-driven.
 */
package com.dalbeto.callback;

import android.view.View;

public interface JKPageControlListener {

    void OnScroll(int nLeftItem, View vLeftFill, float nOffset);

    void OnChanged(int nOldIndex, int nNewIndex, boolean bIsUser);

}
