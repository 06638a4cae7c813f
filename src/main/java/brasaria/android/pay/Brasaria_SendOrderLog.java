/*
 * Sends a charge-request event to the game log on a background thread, built from the role and
 * charge details held by Brasaria_Entry_Model; the caller returns at once and gets no result.
 */
package brasaria.android.pay;

import java.util.HashMap;

public class Brasaria_SendOrderLog {
	public  void SendOrderLog() 
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				// Both levels default to 1 and keep that value when the stored level is empty or
				// not a whole number.
				int roleLevel = 1;
				int roleVipLevel = 1; 
				try
				{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv()))
					{
						roleLevel = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				try
				{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv()))
					{
						roleVipLevel = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				// The price is parsed with no fallback, so a non-integer value ends the thread
				// here and no event is sent.
				int currencyAmount = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());

				map.put("roleLevel", roleLevel);//角色等级, 角色VIP等级, 默认1
				map.put("roleVipLevel", roleVipLevel);
	        	map.put("currencyType", "1");//货币类型
	        	map.put("currencyAmount", currencyAmount);//货币数量
	        	map.put("itemId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());//物品id
	        	// For example, count "3" and name "Gems" give "3Gems", while count "1" gives just
	        	// "Gems".
	        	map.put("itemName", "1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())?
	        			Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName():
	        			Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()+
	        			Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());//物品名称，数量不为1时带上数量
	        	map.put("itemCount",  Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
	        	
	        	// Sent as type "12" under the event name "role_fee_request".
	        	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("12", "role_fee_request", map);
			}
		}).start();
	}
}
