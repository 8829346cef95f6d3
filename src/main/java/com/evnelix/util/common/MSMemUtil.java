package com.evnelix.util.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.evnelix.proxy.utils.MSSdCardUitl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MSMemUtil
{
	public MSMemUtil()
	{
		super();		
	}

	public static MSMemInfo getMemInfo(Context context)
	{
		MSMemInfo info = new MSMemInfo();
	    long[] mem = MSMemUtil.getAvailMem(context);
		// getAvailMem returns [available, threshold], so index 1 goes to threshold and index 0 to
		// availmem.
		info.setThreshold(MSStringUtil.memToString(mem[1]));
		info.setAvailmem(MSStringUtil.memToString(mem[0]));
		info.setTotalmem(MSStringUtil.memToString(MSMemUtil.getTotalMem()));
		long[] rom = MSMemUtil.getRomMemoryTotalAndAvail();
		// Both storage helpers return [total, available], the reverse order of getAvailMem. A
		// failed probe still yields zeros, which are formatted like any other value.
		info.setAvailrom(MSStringUtil.memToString(rom[1]));
		info.setTotalrom(MSStringUtil.memToString(rom[0]));
		long[] sd = MSMemUtil.getSDCardMemoryTotalAndAvail();
		info.setAvailsd(MSStringUtil.memToString(sd[1]));
		info.setTotalsd(MSStringUtil.memToString(sd[0]));
		return info;
	}
	
	/**
	 * 获取 手机RAM总内存
	 * @return 总内存
	 */
	public static long getTotalMem()
	{
		long totalMemory = 0;		
		BufferedReader br = null;
		FileReader fr = null;
		try
		{
			fr = new FileReader("/proc/meminfo");	
			br = new BufferedReader(fr);
			// Only the first line of /proc/meminfo is read, taking the kB value in its second
			// column. For example, "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000 bytes.
			String info = br.readLine();
			String[] values = info.split("\\s+");

			int memKB = Integer.valueOf(values[1]).intValue();
			// The value is widened to long before multiplying by 1024, so results above the int
			// range do not overflow.
			totalMemory = memKB;
			totalMemory = totalMemory * 1024;
		} 
		catch (Exception e)
		{

		}
		finally
		{
		   // Either reader may still be null if opening failed. Each close has its own try, so one
		   // failure does not skip the other.
		   try
		   {
		       fr.close();
		   }
		   catch (Exception e)
		   {
		   }
		   try
		   {
		       br.close();
           }
		   catch (Exception e)
           {
           }
		}
		return totalMemory;
	}
	
	/**
	 * 获取当前可用内存和低内存门限，返回数据以字节为单位
	 * @param context Android的上下文
	 * @return [0]当前可用内存, [1]低内存门限
	 */
	public static long[] getAvailMem(Context context)
	{
		long[] mem = new long[2];
		
		try
		{
			ActivityManager am = (ActivityManager) 
					context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();		
			am.getMemoryInfo(mi);		
			mem[0] = mi.availMem;
			mem[1] = mi.threshold;
		}
		catch (Exception e)
		{
		    mem[0] = 0; 
		    mem[1] = 0;
		}

		return mem;
	}
	
	/**
	 * 取sd卡的总存储空间和可以空间
	 * @return 大小单位
	 */
	public static long[] getSDCardMemoryTotalAndAvail()
	{
		long[] mem = new long[2];
		mem[0] = 0;
		mem[1] = 0;
		try
		{
	    	if (MSSdCardUitl.isSdCardExist())
	    	{
	    		StatFs stat = new StatFs(MSSdCardUitl.getSdCardRootPath());
	    		long blockSize = stat.getBlockSize();
	    		long totalBlocks = stat.getBlockCount();
	    		long availableBlocks = stat.getAvailableBlocks();
	    		// Sizes in bytes are block size times block count. Both stay 0 when no SD card is
	    		// present.
	    		mem[0] = blockSize * totalBlocks;
		        mem[1] = blockSize * availableBlocks;
	    	}		    
		}
		catch (Exception e)
		{

		}
		return mem;
	}
	
	/**
	 * 取存储设备的总空间和可以空间
	 * @return 大小单位
	 */
	public static long[] getRomMemoryTotalAndAvail()
	{
		long[] mem = new long[2];
		try
		{			    	
	    	File path = Environment.getDataDirectory();
	    	StatFs stat = new StatFs(path.getPath());
	    	long blockSize = stat.getBlockSize();
	    	long totalBlocks = stat.getBlockCount();
	    	long availableBlocks = stat.getAvailableBlocks();
	    	mem[0] = blockSize * totalBlocks;
	    	mem[1] = availableBlocks * blockSize;
	    }
		catch (Exception e)
		{
		    mem[0] = 0;
		    mem[1] = 0;
		}
		return mem;
	}


}
