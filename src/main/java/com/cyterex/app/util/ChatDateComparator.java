/*
 * Orders ChatRecordModel entries oldest first by parsing their created timestamps with the pattern
 * "yyyy-MM-dd HH:mm:ss", so records within the same second compare equal.
 */
package com.cyterex.app.util;

import com.cyterex.app.model.ChatRecordModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ChatDateComparator implements Comparator<ChatRecordModel>{
    @Override
    public int compare(ChatRecordModel o1, ChatRecordModel o2) {
        // Stays -1 when either timestamp is null or fails to parse, so o1 then sorts before o2
        // whatever its time; a parse failure is only printed, not thrown.
        int result = -1;
        if(o1.getCreatedTimestamp()!=null&&o2.getCreatedTimestamp()!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1;
            try {
                date1 = sdf.parse(o1.getCreatedTimestamp());
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date2 = sdf.parse(o2.getCreatedTimestamp());
                if(date1.before(date2)){
                    return -1;
                }else if(date1.after(date2)){
                    return 1;
                }else if((date1.compareTo(date2))==0){
                    return 0;
                }else{
                    return result;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
