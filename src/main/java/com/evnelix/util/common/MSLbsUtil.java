package com.evnelix.util.common;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.evnelix.proxy.utils.MSLog;

public class MSLbsUtil
{
	private static final String Tag = "MSLbsUtil";
	
	/**
	 * An info object is always returned. Its fields keep their defaults when there is no telephony
	 * service, no SIM operator, an unmatched cell type, or an error.
	 */
	public static MSLbsInfo getLbsInfo(Context context)
	{
		MSLbsInfo lbsInfo = new MSLbsInfo();
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null)
            {
                return lbsInfo;
            }
            
            String mccmnc = telephonyManager.getSimOperator();
            // An empty operator string stops here, so no cell lookup is attempted without it.
            if (TextUtils.isEmpty(mccmnc))
            {
                return lbsInfo;
            }
            
            lbsInfo.setMccmnc(mccmnc);
            CellLocation cellLoc = telephonyManager.getCellLocation();
            if (cellLoc instanceof CdmaCellLocation)
            {
                // getCellLocation is called again here, so this object can differ from the one
                // tested above. The null check guards that second call.
                CdmaCellLocation cdma = (CdmaCellLocation) telephonyManager
                        .getCellLocation();
                if (cdma == null)
                {
                    return lbsInfo;
                }
                
                // Area and cell IDs are read in separate try blocks, so failing to read one still
                // keeps the other.
                try
                {
                    // For CDMA, the network ID fills the lac field and the base station ID fills
                    // cid.
                    String lac = Integer.toString(cdma.getNetworkId());
                    lbsInfo.setLac(lac);
                } catch (Exception e)
                {
                }
                
                try
                {
                    String cid = Integer.toString(cdma.getBaseStationId());
                    lbsInfo.setCid(cid);
                    return lbsInfo;
                } catch (Exception e)
                {
                    return lbsInfo;
                }
            } else if (cellLoc instanceof GsmCellLocation)
            {
                GsmCellLocation gsm = (GsmCellLocation) telephonyManager
                        .getCellLocation();
                if (gsm == null)
                {
                    return lbsInfo;
                }
                
                try
                {
                    String lac = Integer.toString(gsm.getLac());
                    lbsInfo.setLac(lac);
                } catch (Exception e)
                {

                }
                try
                {
                    String cid = Integer.toString(gsm.getCid());
                    lbsInfo.setCid(cid);
                    return lbsInfo;
                } catch (Exception e)
                {
                    return lbsInfo;
                }
            }
        } catch (Exception e)
        {
        	MSLog.e(Tag, "getLocation err e=" + e.toString());
        }          
        return lbsInfo;
	}
}
