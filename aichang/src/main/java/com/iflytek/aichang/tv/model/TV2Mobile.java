/*
 * Message object that PlaySong.toJson serializes with Gson. device is always TV, and type tells
 * which payload field is set. A song list gives type_history, a PlaySong gives type_playlist, no
 * arguments give type_state with a new empty STATE, and a model plus fast-login flag give
 * type_online with an STB.
 */
package com.iflytek.aichang.tv.model;

import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;

import java.util.List;

public class TV2Mobile {
    private String device = "TV";

    private int type;
    private List<SongEntity> songEntitys;
    private PlaySong playsongs;
    private KtvData.STB stb;

    private KtvData.STATE state;

    private List<AccessUserInfo> userInfos;

    public KtvData.STB getStb() {
        return stb;
    }

    public TV2Mobile(List<SongEntity> songEntitys) {
        this(KtvData.Value.type_history);
        this.songEntitys = songEntitys;
    }

    public TV2Mobile(PlaySong playsongs) {
        this(KtvData.Value.type_playlist);
        this.playsongs = playsongs;
    }


    public TV2Mobile() {
        this(KtvData.Value.type_state);
        state = new KtvData.STATE();
    }

    public TV2Mobile(int type) {
        this.type = type;
    }

    /**
     * Does not chain to TV2Mobile(int), so it sets type itself. Every STB field except the model
     * and the flag comes from its own call to ReqBaseParamManager.getInstanceAndUpdate().
     */
    public TV2Mobile(String model,int fastLogin){
        stb = new KtvData.STB();
        stb.version = ReqBaseParamManager.getInstanceAndUpdate().VersionNo;
        stb.channel = ReqBaseParamManager.getInstanceAndUpdate().AppId;
        stb.hwlevel = ReqBaseParamManager.getInstanceAndUpdate().hardware;
        stb.mac = ReqBaseParamManager.getInstanceAndUpdate().mac;
        stb.manufacturer_model = model;
        stb.protocolno = ReqBaseParamManager.getInstanceAndUpdate().ProtocolNo;
        stb.fast_login = fastLogin;
        type = KtvData.Value.type_online;
    }

    public String getDevice() {
        return device;
    }

    public List<AccessUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<AccessUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public PlaySong getPlaysongs() {
        return playsongs;
    }

    public void setPlaysongs(PlaySong playsongs) {
        this.playsongs = playsongs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SongEntity> getSongEntitys() {
        return songEntitys;
    }

    public void setSongEntitys(List<SongEntity> songEntitys) {
        this.songEntitys = songEntitys;
    }

    public KtvData.STATE getState() {
        return state;
    }

    public void setState(KtvData.STATE state) {
        this.state = state;
    }

    /**
     * Returns false when another is null or this message has no state. Otherwise STATE.equals
     * decides, and it also returns false when another's state is null.
     */
    public boolean equalsOfState(TV2Mobile another) {
        if (another != null && state != null) {
            return state.equals(another.getState());
        }
        return false;
    }
}
