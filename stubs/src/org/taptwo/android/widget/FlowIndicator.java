// Stand-in for the in-house fork of taptwo's FlowIndicator (android-viewflow, never published to a Maven repository): only what ViewFlow and CircleFlowIndicator need.
package org.taptwo.android.widget;

/**
 * A view that shows which screen of a ViewFlow is current.
 */
public interface FlowIndicator {
	/**
	 * Called once when the indicator is attached to its flow.
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * Called whenever the current screen or the adapter's data changes, with the adapter position
	 * now shown.
	 */
	void onSwitched(int position);
}
