package com.evnelix.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evnelix.proxy.utils.MSLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

public class MSNetWorkUtil
{

	private static final String Tag = "MSNetWorkUtil";

	public MSNetWorkUtil()
	{
		super();
	}

	public static MSNetworkInfo getNetworkInfo(Context context)
	{
		MSNetworkInfo net = new MSNetworkInfo();
		String nettype = getNetWorkType(context);
		net.setNettype(nettype);
		String mac = getMac(context);
		net.setMac(mac);
		return net;
	}
	
	/**
	 * Returns null when the service lookup or the query throws.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		NetworkInfo info = null;
	    try
	    {
		    ConnectivityManager connManager = (ConnectivityManager) 
			        	context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    info = connManager.getActiveNetworkInfo();
	    }
	    catch (Exception e)
	    {
	    	MSLog.d(Tag, "getActiveNetworkInfo err=" + e.toString());
	    }
		return info;
	}
	
	/**
	 * 查询是否已经联网
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkOk(Context context)
	{
		// The device counts as online only when getNetWorkType returns a non-empty name.
		boolean flag = false;
		String neckType = MSNetWorkUtil.getNetWorkType(context);		
		if(TextUtils.isEmpty(neckType)==false)
		{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 查找出当前网络类型
	 * @param context
	 * @return WIFI,CMWAP,CMNET,或者空字符串
	 */
	public static String getNetWorkType(Context context)	
	{
		String netWorkTpye = null;
		NetworkInfo currentInfo = MSNetWorkUtil.getActiveNetworkInfo(context);
		if (currentInfo != null)
		{
			boolean isAvailable = currentInfo.isAvailable();
			NetworkInfo.State state = currentInfo.getState();
			MSLog.d(Tag, "isAvailable=" + isAvailable + " state=" + state.toString());
			// A network that is present but unavailable or not CONNECTED reports an empty type,
			// the same as having no network.
			if(isAvailable == false || state != NetworkInfo.State.CONNECTED)
			{
				return "";
			}
			int ctype = currentInfo.getType();
			if (ctype == ConnectivityManager.TYPE_MOBILE)
			{
				// For mobile, the extra info string is used as the type, which is how names like
				// CMWAP or CMNET appear. Types other than mobile and Wi-Fi end up empty.
				netWorkTpye = currentInfo.getExtraInfo();
			} 
			else if (ctype == ConnectivityManager.TYPE_WIFI)
			{
				netWorkTpye = currentInfo.getTypeName();
			}
		}
		if (netWorkTpye == null)
		{
			netWorkTpye = "";
		}
		return netWorkTpye;
	}
	
	/**
	 * 获取ip地址
	 * @return 第一个非回环地址, 没有时为null, 出错时为空字符串
	 */
	public static String getIpAddress()
	{
		String IpAddress = "";
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						IpAddress = inetAddress.getHostAddress();
						return IpAddress;
					}
				}
			}
			IpAddress = null;
		} 
		catch (Exception e)
		{
		}
		return IpAddress;
	}
	
	/**
	 * 获取设备的mac地址
	 * @param context
	 * @return 
	 */
	public static String getMac(Context context)
	{
		String mac = null;
		try
		{
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
			// The Wi-Fi IP is only logged and does not affect the returned MAC. A null MAC becomes
			// an empty string.
			int ipdz = info.getIpAddress();		
			String strIpdz = intToIp(ipdz);
			MSLog.e(Tag, "getmac ip=" + strIpdz);
		} 
		catch (Exception e)
		{
			MSLog.e(Tag, "getmac err=" + e.toString());
		}
		if (mac == null)
		{
			mac = "";
		}
		return mac;
	}
	
	/**
	 * The int is read low byte first. For example, 0x0100A8C0 gives 192.168.0.1.
	 */
	private static String intToIp(int i)
	{
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	/**
	 * 连接并断开socket
	 * @param host		服务器地址
	 * @param port		服务器端口
	 * @return
	 */
	public static boolean connectSocket(String host, int port)
	{
		MSLog.d(Tag, "connectSocket");
		boolean flag = false;
		try
		{
			Socket gSocket = new Socket(host, port);
			flag = true;
			try
			{
				gSocket.close();
			} 
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
			MSLog.w(Tag, "connectSocket err=" + e.toString());
		}
		MSLog.d(Tag, "connectSocket flag=" + flag);
		return flag;
		
	}

}
