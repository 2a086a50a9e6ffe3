/*
 * Groups small holder classes that each wrap one value: an int, a boolean, a card type or a
 * weather list, plus two that carry nothing or a default count.
 */
package be.cr.adloader;

import com.fast.clean.modules.result.weather.jsonbean.WeatherEntity;

import java.util.List;

public class ResultHolders {

    public static class IntHolder {
        public int value;

        public IntHolder(int value) {
            this.value = value;
        }
    }

    public static class EmptyHolder {

    }

    public static class ItemHolder {
        public CardType item;

        public ItemHolder(CardType item) {
            this.item = item;
        }
    }


    public static class WeatherHolder {
        public List<WeatherEntity.WeathDataBean> weathers;

        public WeatherHolder(List<WeatherEntity.WeathDataBean> weathers) {
            this.weathers = weathers;
        }
    }


    public static class BoolHolder {
        public boolean flag;

        public BoolHolder(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Has no constructor of its own, so count starts at 0.
     */
    public static class CountHolder {
        public int count;
    }
}
