/*
 * Builds a per-app power-usage ranking from one, two or three PowerRecord tables, limited to the
 * installed packages. loadRanking collects the package names on the calling thread. It then
 * submits the builder chosen by range to TaskPool's executor, and the callback is called from
 * inside that task. Each builder totals power and time per package, sets each entry's percent as
 * its share of the grand total, and sorts the list by power, highest first.
 */
package com.fast.clean.modules.powerOptimize.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import be.cr.adloader.AppPowerRank;
import be.cr.adloader.TaskPool;
import be.cr.adloader.Logger2;
import be.cr.adloader.PowerDataSource;
import be.cr.adloader.PowerRecord;
import be.cr.adloader.TableNames;
import be.cr.adloader.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppPowerRankManager
{
    /**
     * Receives the finished, sorted ranking.
     */
    public interface RankCallback
    {
        void onRankReady(List<AppPowerRank> ranking);
    }
    
    private Context context;
    private PowerDataSource dataSource;
    private Handler handler = new Handler(Looper.getMainLooper());
    
    public AppPowerRankManager(Context app)
    {
        context = app;
        dataSource = new PowerDataSource(app);
    }
    
    /**
     * @param range 0、1、2 分别汇总 1、2、3 张耗电表的数据
     */
    public void loadRanking(final int range, final RankCallback callback)
    {
        Logger2.log("AppConsRankManager2", "加载应用耗电列表 " + range + "以内");
        
        // Any range other than 0, 1 or 2 leaves run null, so nothing executes and the callback is
        // never called.
        final List<String> packageNames = new ArrayList<String>();
        
        List<PackageInfo> installedList = new ArrayList<PackageInfo>();
        PackageManager packageManager = context.getPackageManager();
        // If listing packages throws, the list stays empty and every builder gets no names.
        try
        {
            installedList = packageManager.getInstalledPackages(0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        for (PackageInfo i : installedList)
        {
            packageNames.add(i.packageName);
        }
        
        Runnable run = null;
        
        switch (range)
        {
            case 0:
            {
                run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<AppPowerRank> rankList = buildFromDatabase(packageNames);
                        callback.onRankReady(rankList);
                    }
                };
                break;
            }
            
            case 1:
            {
                run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<AppPowerRank> rankList = buildFromTwoSources(packageNames);
                        callback.onRankReady(rankList);
                    }
                };
                break;
            }
            case 2:
            {
                run = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<AppPowerRank> rankList = buildFromThreeSources(packageNames);
                        callback.onRankReady(rankList);
                    }
                };
                break;
            }
        }
        
        if (run != null)
        {
            // The callback runs inside this task rather than on the caller's thread.
            TaskRunner.execute(run, TaskPool.getExecutor());
        }
        
    }
    
    /**
     * Reads the first table in one query over all names and sums the power of every returned
     * record into allSum.
     */
    private List<AppPowerRank> buildFromDatabase(List<String> packageNames)
    {
        List<AppPowerRank> rankList = new ArrayList<AppPowerRank>();
        
        String tableName = TableNames.getTableOne();
        List<PowerRecord> records = dataSource.queryTable(tableName, packageNames);
        
        double allSum = 0;
        for (PowerRecord record : records)
        {
            double power = record.getPower();
            int time = record.getTime();
            
            rankList.add(new AppPowerRank(context, record.getPackageName(), power, time, 0));
            allSum = allSum + power;
        }
        
        for (final AppPowerRank item : rankList)
        {
            // Each percent is a share of the total. Powers 30 and 10 give 0.75 and 0.25. If every
            // power is 0, each share is 0.0 / 0.0, which is NaN.
            item.setPercent(item.getPower() / allSum);
        }
        
        sortByPower(rankList);
        Logger2.log("AppConsRankManager2", "从数据库都到数据 size " + rankList.size());
        return rankList;
    }
    
    /**
     * Runs two single-record queries per package. A missing record counts as 0, and a package with
     * neither record is left out. recordOne (power 5, time 10) with recordTwo null gives power 5
     * and time 10.
     */
    private List<AppPowerRank> buildFromTwoSources(List<String> packageNames)
    {
        List<AppPowerRank> rankList = new ArrayList<AppPowerRank>();
        
        String tableOne = TableNames.getTableOne();
        String tableTwo = TableNames.getTableTwo();
        
        double allSum = 0;
        
        for (String packageName : packageNames)
        {
            PowerRecord recordOne = dataSource.queryRecord(tableOne, packageName);
            PowerRecord recordTwo = dataSource.queryRecord(tableTwo, packageName);
            
            if (recordOne != null || recordTwo != null)
            {
                double power = 0
                    + (recordOne != null ? recordOne.getPower() : 0)
                    + (recordTwo != null ? recordTwo.getPower() : 0);
                
                int time = 0
                    + (recordOne != null ? recordOne.getTime() : 0)
                    + (recordTwo != null ? recordTwo.getTime() : 0);
                
                allSum = allSum + power;
                rankList.add(new AppPowerRank(context, packageName, power, time, 0));
            }
        }
        
        for (final AppPowerRank item : rankList)
        {
            item.setPercent(item.getPower() / allSum);
        }
        
        sortByPower(rankList);
        return rankList;
    }
    
    /**
     * Same as the two-table build with a third table added, which makes three queries per package.
     * A package is kept if any of the three records exists.
     */
    private List<AppPowerRank> buildFromThreeSources(List<String> packageNames)
    {
        List<AppPowerRank> rankList = new ArrayList<AppPowerRank>();
        
        String tableOne = TableNames.getTableOne();
        String tableTwo = TableNames.getTableTwo();
        String tableThree = TableNames.getTableThree();
        
        double allSum = 0;
        
        for (String packageName : packageNames)
        {
            PowerRecord recordOne = dataSource.queryRecord(tableOne, packageName);
            PowerRecord recordTwo = dataSource.queryRecord(tableTwo, packageName);
            PowerRecord recordThree = dataSource.queryRecord(tableThree, packageName);
            
            if (recordOne != null || recordTwo != null || recordThree != null)
            {
                double power = 0
                    + (recordOne != null ? recordOne.getPower() : 0)
                    + (recordTwo != null ? recordTwo.getPower() : 0)
                    + (recordThree != null ? recordThree.getPower() : 0);
                
                int time = 0
                    + (recordOne != null ? recordOne.getTime() : 0)
                    + (recordTwo != null ? recordTwo.getTime() : 0)
                    + (recordThree != null ? recordThree.getTime() : 0);
                
                allSum = allSum + power;
                rankList.add(new AppPowerRank(context, packageName, power, time, 0));
            }
        }
        
        for (final AppPowerRank item : rankList)
        {
            item.setPercent(item.getPower() / allSum);
        }
        
        sortByPower(rankList);
        return rankList;
    }
    
    /**
     * Sorts in descending order: a smaller p1 returns 1 and moves after p2. Equal powers return 0,
     * and Collections.sort is stable, so their order is kept.
     */
    private static void sortByPower(List<AppPowerRank> results)
    {
        Collections.sort(results, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                AppPowerRank p1 = (AppPowerRank) o1;
                AppPowerRank p2 = (AppPowerRank) o2;
                double ret = p1.getPower() - p2.getPower();
                
                if (ret < 0)
                {
                    return 1;
                } else if (ret > 0)
                {
                    return -1;
                }
                return 0;
            }
        });
    }
}
