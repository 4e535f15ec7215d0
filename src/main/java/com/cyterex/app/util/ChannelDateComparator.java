/*
 * Compares RecentChannelModel entries by their latest message timestamp, a string of epoch
 * milliseconds.
 */
package com.cyterex.app.util;

import com.cyterex.app.model.RecentChannelModel;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts newest first. Channels without a timestamp come after those with one.
 */
public class ChannelDateComparator implements Comparator<RecentChannelModel>{
    @Override
    public int compare(RecentChannelModel o1, RecentChannelModel o2) {

        // This value is returned only when o1 has a timestamp and o2 has none, which places o1
        // first; when both are null the result is 0.
        int result = -1;
        if(o1.getLatestMessageTimestamp()!=null&&o2.getLatestMessageTimestamp()!=null){
            Date date1 = new Date(Long.parseLong(o1.getLatestMessageTimestamp()));
            Date date2 = new Date(Long.parseLong(o2.getLatestMessageTimestamp()));
            // Example: "2000" against "1000" makes date1 after date2, so the result is -1 and the
            // newer channel sorts first.
            if(date1.after(date2)){
                return -1;
            }else if(date1.before(date2)){
                return 1;
            }else if((date1.compareTo(date2))==0){
                return 0;
            }
        }else if(o1.getLatestMessageTimestamp()==null){
            result = o2.getLatestMessageTimestamp()==null ? 0 : 1;
        }
        return result;
    }
}
