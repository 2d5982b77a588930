/*
 * Copies a new subscription id into whichever of five shared data objects held by the application
 * belongs to the given id. The constructor caches the application object, and dataUpdate compares
 * each object's id with menId, ignoring case, and overwrites its subscription id on a match.
 */
package evbevan.zroad.app;

import android.content.Context;

public class SubscribeDataUpdate {
    Context context;
    GlobalApplication globalApplication;

    public SubscribeDataUpdate(Context pContext){
        this.context = pContext;
        // The app's Application class must be GlobalApplication, or this cast throws
        // ClassCastException.
        globalApplication = (GlobalApplication) context.getApplicationContext();
    }

    /**
     * Each object is checked on its own, so menId "p1" updates both a program with id "P1" and a
     * live item with "p1". Null stored ids are skipped, and a null menId matches nothing.
     */
    public void dataUpdate(String menId,String subscribeId){
            DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
            if(dataAodProgram.getProgramId()!=null)
                if(dataAodProgram.getProgramId().equalsIgnoreCase(menId))
                    dataAodProgram.setProgramSubscribeId(subscribeId);

            DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
            if(dataScheduleLiveContent.getMenId()!=null)
                if(dataScheduleLiveContent.getMenId().equalsIgnoreCase(menId))
                    dataScheduleLiveContent.setSubscribeId(subscribeId);

            DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
            if(dataLiveAod.getMenId()!=null)
                if(dataLiveAod.getMenId().equalsIgnoreCase(menId))
                    dataLiveAod.setSubscribeId(subscribeId);

            DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();
            if(dataVodProgram.getProgramId()!=null)
                if(dataVodProgram.getProgramId().equalsIgnoreCase(menId))
                    dataVodProgram.setProgramSubscribeId(subscribeId);

            DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();
            if(dataLiveVod.getMenId()!=null)
                if(dataLiveVod.getMenId().equalsIgnoreCase(menId))
                    dataLiveVod.setSubscribeId(subscribeId);

    }
}
