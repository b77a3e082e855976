/*
 * Carries a Bundle holding the source and target texts of a history record.
 */
package events;

import android.os.Bundle;

public final class HistoryRecordEvent {
	
	public Bundle extras;
	
	public HistoryRecordEvent(Bundle bundle) {
		this.extras = bundle;
	}
}
