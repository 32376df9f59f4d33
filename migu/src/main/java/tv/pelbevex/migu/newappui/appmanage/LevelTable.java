/*
 * Maps the level keys LV1 to LV16 to inclusive point ranges and turns a point total into the
 * fraction of the way through a given level. Each table fills its map when it is constructed. One
 * shared instance comes from getInstance, but the public constructor can also build separate
 * tables.
 */
package tv.pelbevex.migu.newappui.appmanage;

import java.util.HashMap;
import java.util.Map;

public class LevelTable {

    public Map<String, LevelRange> levels ;

    /**
     * The bounds are given as ints and stored as doubles, so getProgress divides in floating
     * point.
     */
    public class LevelRange{
        public double min;
        public double max;
        public LevelRange(int min,int max){
            this.min =  min;
            this.max =  max;
        }
    }

    private static LevelTable instance;
    /**
     * The instance is created lazily, and the method is synchronized so that concurrent first
     * calls build only one instance.
     */
    public static synchronized LevelTable getInstance(){
        if(instance == null){
            instance = new LevelTable();
        }
        return instance;
    }

    public LevelTable(){
        initLevels();
    }
    public void initLevels(){
        levels = new HashMap();
        levels.put("LV1",new LevelRange(0,19));
        levels.put("LV2",new LevelRange(20,49));
        levels.put("LV3",new LevelRange(50,199));
        levels.put("LV4",new LevelRange(200,499));
        levels.put("LV5",new LevelRange(500,999));
        levels.put("LV6",new LevelRange(1000,1999));
        levels.put("LV7", new LevelRange(2000,3999));
        levels.put("LV8",new LevelRange(4000,7999));
        levels.put("LV9",new LevelRange(8000,13999));
        levels.put("LV10",new LevelRange(14000,21999));
        levels.put("LV11",new LevelRange(22000,31999));
        levels.put("LV12",new LevelRange(32000,49999));
        levels.put("LV13",new LevelRange(50000,69999));
        levels.put("LV14",new LevelRange(70000,99999));
        levels.put("LV15",new LevelRange(100000,149999));
        levels.put("LV16",new LevelRange(150000,Integer.MAX_VALUE));

    }

    /**
     * Computes (point - min) / (max - min). For example, LV3 with 125 points gives (125 - 50) /
     * (199 - 50) = 75 / 149 ≈ 0.503. A point equal to max gives 1.0, and a point outside the range
     * gives a value below 0 or above 1. A key that is not in the map returns null from get, and
     * the next line then throws a NullPointerException.
     */
    public double getProgress(String key,double point){
        LevelRange lr = levels.get(key);
        return (point - lr.min)/(lr.max -lr.min);
    }
}
