/*
 * Keeps at most one pending sync request per target name. startTask records a SyncTask in the
 * shared map and sends the request through MFTNetSync.SyncSend. On success, the body is applied
 * with MFTNetSync.SyncResult on a worker thread. Back on the main thread, an intent whose action
 * comes from getBCAction is broadcast if data changed, and the map entry is dropped. On failure
 * only the entry is dropped. While a target's entry exists, further requests for that target are
 * ignored.
 */
package com.mirodor.aimeishow.service;

import android.content.Intent;
import android.text.TextUtils;

import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.HashMap;
import java.util.Map;

public class MFTSyncService {
    private static MFTSyncService instance;

    /**
     * Keyed by target. An entry means a request for that target is still outstanding, so it must
     * be removed on every outcome or that target can never sync again.
     */
    public Map<String, SyncTask> map_target_task = new HashMap<>();

    private MFTSyncService() {
    }

    /**
     * The single instance is created on the first call and reused after that.
     */
    public static MFTSyncService getThis() {
        if (null == instance) {
            instance = new MFTSyncService();
        }
        return instance;
    }

    /**
     * For example, target "user" gives "action_sync_user"; receivers must register for exactly
     * this string to hear about changes to that target.
     */
    public static String getBCAction(final String target) {
        return "action_sync_" + target;
    }

    public void startTask(final String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        // Calls for a target that is already pending return here without sending anything, so
        // duplicates collapse into the running request.
        SyncTask tTaskOld = map_target_task.get(target);
        if (null == tTaskOld) {
            map_target_task.put(target, new SyncTask(target));

            MFTNetSync.SyncSend(new JKSocketLinstener() {

                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                    new JKThread().Start(new JKThread.JKThreadListener() {
                        // One flag per task: results of other targets may arrive in between.
                        private boolean bChange = false;

                        @Override
                        public void OnThread() {
                            // SyncResult runs off the main thread, and its return value alone
                            // decides whether a broadcast is sent.
                            bChange = MFTNetSync.SyncResult(target, tBody);
                        }

                        @Override
                        public void OnMain() {
                            if (bChange) {
                                Intent in = new Intent(getBCAction(target));
                                in.putExtra("table", target);
                                MFTMyApplication.getThis().sendBroadcast(in);
                            }
                            // The entry is removed on the main thread after any broadcast, whether
                            // or not data changed, so a new startTask for this target is accepted
                            // from then on.
                            map_target_task.remove(target);
                        }
                    });
                }

                @Override
                public void ReciveFaild(int nCode) {
                    // A failed request sends no broadcast; clearing the entry lets a later
                    // startTask retry the same target.
                    map_target_task.remove(target);
                }
            }, target);
        }
    }

    /**
     * startTask stores only the target here; mIsSyncing stays false unless a caller uses setSync.
     */
    public static class SyncTask {
        public String target;
        public boolean mIsSyncing;

        public SyncTask(String target) {
            this.target = target;
        }

        public boolean isSyncing() {
            return mIsSyncing;
        }

        public void setSync(boolean toSync) {
            mIsSyncing = toSync;
        }
    }
}
