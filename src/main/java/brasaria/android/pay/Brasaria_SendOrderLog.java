package brasaria.android.pay;

import java.util.HashMap;

public class Brasaria_SendOrderLog {
	public  void SendOrderLog() 
	{
		Thread _Thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				HashMap<String, Object> _Map = new HashMap<String, Object>();
				
				int tmproleLevel = 1;
				int tmproleVipLevel = 1; 
				try
				{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv()))
					{
						tmproleLevel = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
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
						tmproleVipLevel = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				int currencyAmount = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());

				_Map.put("roleLevel", tmproleLevel);//角色等级, 角色VIP等级, 默认1
				_Map.put("roleVipLevel", tmproleVipLevel);
	        	_Map.put("currencyType", "1");//货币类型
	        	_Map.put("currencyAmount", currencyAmount);//货币数量
	        	_Map.put("itemId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());//物品id
	        	_Map.put("itemName", "1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())?
	        			Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName():
	        			Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()+
	        			Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());//物品名称，数量不为1时带上数量
	        	_Map.put("itemCount",  Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
	        	
	        	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("12", "role_fee_request", _Map);
			}
		});
		_Thread.start();
	}
}
