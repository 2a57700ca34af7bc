/*
 * Wraps an ORMLite DAO for DiamondReportInfo rows keyed by Integer, taken from the shared
 * DatabaseHelper. Each operation catches SQLException, prints it and carries on, so a failure
 * shows only as a null or unchanged result.
 */
package com.torvavel.diamondprice.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.torvavel.diamondprice.info.DiamondReportInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 	钻石报告数据操作类
 *
 */
public class DiamondReportDao
{
	private DatabaseHelper helper = null;
	private Dao<DiamondReportInfo, Integer> dReportDao = null;

	public DiamondReportDao(Context context)
	{
		try
		{
			// If this throws, dReportDao stays null.
			helper = DatabaseHelper.getHelper(context);
			dReportDao = helper.getDao(DiamondReportInfo.class);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void addDiamondReport(DiamondReportInfo diamondReportInfo)
	{
		try
		{
			dReportDao.create(diamondReportInfo);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void deleteAll()
	{
		try
		{
			// Deletes by loading every row and passing that whole collection to delete.
			dReportDao.delete(queryAll());
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public List<DiamondReportInfo> queryAll()
	{
		List<DiamondReportInfo> diamondReportInfos = null;
		try
		{
			diamondReportInfos = dReportDao.queryForAll();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		// Null when the query failed.
		return diamondReportInfos;
	}

	public void updateDiamondReport(DiamondReportInfo diamondReportInfo)
	{
		try
		{
			dReportDao.update(diamondReportInfo);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public List<DiamondReportInfo> selectDiamondReport(String weightRange,
			String color)
	{
		List<DiamondReportInfo> diamondReportInfos = new ArrayList<DiamondReportInfo>();
		try
		{
			// Matches rows whose carat column equals weightRange and whose color column equals
			// color, both compared as strings; on failure the empty list created above is
			// returned.
			diamondReportInfos = dReportDao.queryBuilder().where().eq("carat", weightRange)
					.and().eq("color", color).query();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return diamondReportInfos;
	}
}
