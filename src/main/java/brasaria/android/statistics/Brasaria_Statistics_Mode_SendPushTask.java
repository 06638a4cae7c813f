/*
 * Uploads push-log packets on its own thread, working on a copy of Brasaria_Statistics_Mode that
 * sendPushLog prepared with fresh data and claimed rows. It runs the same loop as SendHttpData but
 * uses the passed context and never creates the heartbeat. The literal "0" is the queued state, so
 * the claimed rows go back for a later send on failure and are deleted once every packet is
 * accepted.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.util.Log;

class Brasaria_Statistics_Mode_SendPushTask implements Runnable {
	final Brasaria_Statistics_Mode mStatisticsMode;
	
	private final int mLogId;
	private final Context mContext;

	Brasaria_Statistics_Mode_SendPushTask(Brasaria_Statistics_Mode statisticsMode, int logId, Context context) {
		this.mStatisticsMode = statisticsMode;
		this.mLogId = logId;
		this.mContext = context;
	}

	@Override
	public void run() {
		int i = 0;
		Log.i("info", "statistics SendPushHttpData logid ="+ this.mLogId+",lognum="+this.mStatisticsMode.mStatisticsData.getSendingLogNumber());
		while(this.mStatisticsMode.mStatisticsData.getSendingLogNumber() > 0) {
			// The packet is stored in the copy's mReq because sendPushHttpRequest reads it from
			// there.
			this.mStatisticsMode.mReq = this.mStatisticsMode.mStatisticsData.createStatisticsRequestPacket(i, this.mContext);
			String token = this.mStatisticsMode.sendPushHttpRequest(this.mContext);
			if(token != null) {
				if(!this.mStatisticsMode.mStatisticsData.saveServerLogInfo(token)){
					if(this.mStatisticsMode.mStatisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(this.mContext, this.mStatisticsMode.mStatisticsDataFlag, "0");
					}
					return;
				}
				i++;
			}else{
				if(this.mStatisticsMode.mStatisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option.updateStatisticsInfoMore(this.mContext, this.mStatisticsMode.mStatisticsDataFlag, "0");
				}
				return;
			}
		}
		if(this.mStatisticsMode.mStatisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(this.mContext, this.mStatisticsMode.mStatisticsDataFlag);
		}
	}
}
