/*
 * Callback pair: the loaded list of GameRecord, or a failure code with a message.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.model.GameRecord;

import java.util.List;

public interface GameRecordListListener {
    void onGameRecordsLoaded(List<GameRecord> gameRecords);

    void onFail(int code, String msg);
}
