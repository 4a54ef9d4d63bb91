/*
 * Robolectric test of MFTAutoLinefeedViewGroup's wrapping. It adds fixed-size views, measures and
 * lays out the group at a width of 500, and checks the resulting height and positions. It then
 * clears the group and measures it again to show that row heights come only from the current
 * children.
 */
package com.mirodor.aimeishow.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MFTAutoLinefeedViewGroupTest {

    /** Tags wrap onto a new row when a row (with 100px kept free on each side) is full. */
    @Test
    public void wrapsTagsOntoRows() {
        // A null AttributeSet builds the group as it would be built from code, without XML
        // attributes.
        MFTAutoLinefeedViewGroup group = new MFTAutoLinefeedViewGroup(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            tag.setMinimumWidth(150);
            tag.setMinimumHeight(40);
            group.addView(tag);
        }
        // Width 500 minus 100 on each side leaves 300, enough for exactly two 150-wide tags, so
        // the third tag starts a second row.
        group.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 500, group.getMeasuredHeight());
        // Two rows of 40 give 80.
        assertEquals(80, group.getMeasuredHeight());
        assertEquals(100, group.getChildAt(2).getLeft());
        assertEquals(40, group.getChildAt(2).getTop());
        // After clearing, a shorter tag sets the row height anew.
        group.removeAllViews();
        View shorter = new View(RuntimeEnvironment.getApplication());
        shorter.setMinimumWidth(150);
        shorter.setMinimumHeight(20);
        group.addView(shorter);
        // A raw 0 equals makeMeasureSpec(0, UNSPECIFIED), because the UNSPECIFIED mode bits are 0.
        group.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), 0);
        assertEquals(20, group.getMeasuredHeight());
    }
}
