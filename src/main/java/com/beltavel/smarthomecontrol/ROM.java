/*
 * Plain data holder for a room: an integer id and a room name, set through the constructors or
 * setters and read back through the getters, with nothing validated.
 */
package com.beltavel.smarthomecontrol;

public class ROM {

    int id;
    String room_name;

    // Empty constructor
    public ROM()
    {

    }
    // constructor
    public ROM(String room){
        this.room_name = room;
    }


    // constructor
    public ROM(int id, String room){
        this.id = id;
        this.room_name = room;
    }

    // setting id
    public void setId(int id){
        this.id = id;
    }

    // setting name
    public void setRoomName(String room){
        this.room_name = room;
    }


    // getting ID
    public int getId(){
        return this.id;
    }



    // getting ROOM
    public String getRoomName(){
        return this.room_name;
    }

}
