/*
 * Keeps an ordered in-memory list of records, gives sequential ids to records added without one,
 * and serializes the whole list as one tagged string.
 */
package com.landalia.statisticmob.data;

import com.landalia.statisticmob.global.LandaliaLog;

import java.util.ArrayList;
import java.util.List;

public final class bodyData
{
	private List<recordDataBase> lsRecords;
	
	/**
	 * Next id handed out by addRecord; starts at 0 and is not reset by clear.
	 */
	private int rid = 0;

	public bodyData()
	{
		lsRecords = new ArrayList<recordDataBase>();
	}

	public List<recordDataBase> getLsRecords()
	{
		return lsRecords;
	}

	public void clear()
	{
		lsRecords.clear();
	}

	public int size()
	{
		return lsRecords.size();
	}
	
	/**
	 * Linear scan returning the first record with a matching rid, or null if none matches.
	 */
	public recordDataBase getRecord( int rid )
	{
		recordDataBase retRd = null;
		for( recordDataBase rd : lsRecords )
		{
			if( rd.getRid() != rid ) continue;
			retRd = rd;
			break;
		}
		
		return retRd;
	}
	
	public void addRecord( recordDataBase record )
	{
		if( record != null )
		{
			// A rid of -1 means the record has no id yet; assign the next one
			if( record.getRid() == -1 )
			{
				// First id-less record added gets 0, the next gets 1.
				record.setRid( rid );
				rid++;
			}
			
			lsRecords.add( record );
		}
	}

	public void removeRecord( recordDataBase record )
	{
		lsRecords.remove( record );
	}
	
	/**
	 * Removes only the first match; does nothing when no record has this rid.
	 */
	public void removeRecord( int rid )
	{
		recordDataBase rd = getRecord( rid );
		if( rd != null )
		{
			lsRecords.remove( rd );
		}
	}

	/**
	 * Joins each record's serialize output in list order between "<c2>" and "</c2>"; an empty list
	 * yields just the two tags.
	 */
	public String serialize()
	{
		LandaliaLog.v( "bodyData.serialize" );

		StringBuilder bd = new StringBuilder();
		bd.append( "<c2>" );
		for( recordDataBase rd : lsRecords )
		{
			bd.append( rd.serialize() );
		}
		bd.append( "</c2>" );

		return bd.toString();
	}
}
