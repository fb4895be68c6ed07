/*
 * Plain data holder for one appliance record: an id, a name and type, on and off time strings, an
 * integer status and a created-at string. Values go in through the constructors or setters and
 * come back through the getters, with nothing checked or converted on the way.
 */
package com.beltavel.smarthomecontrol;

public class APP {
        /**
         * Declared long, but every constructor and setter takes an int, so stored ids always fit
         * in the int range; getId returns the value widened to long.
         */
        long id;
        int  status;
        String app,apptype,appontime,appofftime,created_at;

        // Empty constructor
        public APP ()
        {

        }
    // constructor
        public APP (String app,String apptype,String appontime,String appofftime ,int status){
            // This constructor leaves id at 0 and created_at null until the matching setters run.
            this.app = app;
            this.apptype=apptype;
            this.appontime=appontime;
            this.appofftime= appofftime;
            this.status=status;

        }


        // constructor
        public APP (int id,String app,String apptype,String appontime,String appofftime ,int status){
            this.id=id;
            this.app = app;
            this.apptype=apptype;
            this.appontime=appontime;
            this.appofftime= appofftime;
            this.status=status;

        }

        // setting id
        public void setId(int id){
            this.id = id;
        }

        // setting app
        public void setApp(String app){
            this.app = app;
        }

        // setting app type
         public void setApptype(String apptype){
            this.apptype = apptype;
        }

        // setting appontime
        public void setAppontime(String appontime){
            this.appontime = appontime;
        }

        // setting appofftime
        public void setAppofftime(String appofftime){
            this.appofftime = appofftime;
        }

        // setting status
         public void setStatus(int status){
            this.status = status;
        }

         // setting created_at timestamp
         public void setCreatedAt(String created_at){
            // created_at is filled only through this setter; no constructor sets it.
            this.created_at = created_at;
        }

        // getting ID
        public long getId(){
            return this.id;
        }



        // getting app
        public String getApp()
        {
            return  this.app;
        }

        // getting app type
        public String getAppType()
        {
            return  this.apptype;
        }


        // getting on time
        public String getAppOntime(){
            return this.appontime;
        }

        // getting off time
        public String getAppOfftime(){
            return this.appofftime;
        }
        // getting status
        public int getStatus(){
            return this.status;
        }


}
