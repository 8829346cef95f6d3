/*
 * Holds one player's nickname, uid, phone, avatar, a long time value and two int flags in public
 * mutable fields, with value equality over all seven of them.
 */
package com.alritra.gamesdk.gameutil.friend;

public class PlayerInfo {
    /**
     * Leaves every string null and every number zero; equals and hashCode accept those nulls.
     */
    public PlayerInfo(){}
    public PlayerInfo(String nick,String uid,String phone,String avatar,long time,int is_invited,int is_played) {
        this.nick=nick;
        this.uid=uid;
        this.phone=phone;
        this.avatar=avatar;
        this.time=time;
        this.is_invited=is_invited;
        this.is_played=is_played;
    }
    /**
     * The fields are public and mutable, so changing one after the object is put in a hash-based
     * collection changes its hash, and the collection may no longer find it.
     */
    public  String nick;

    public String uid;
    public String phone;
    public String avatar;
    public long time;
    public int is_invited;
    public int is_played;

    @Override
    public String toString(){
        return "PlayerInfo [nick=" + nick +
                ", uid=" + uid +
                ", phone=" + phone +
                ", avatar=" + avatar +
                ", time=" + time +
                ", is_invited=" + is_invited +
                ", is_played=" + is_played +

                "]";
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31, and null strings add 0; it uses the same
        // fields that equals compares, so equal objects always get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((avatar == null) ? 0 : avatar.hashCode());
        result = prime * result + is_invited;
        result = prime * result + is_played;
        result = prime * result + ((nick == null) ? 0 : nick.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        // XORing the high 32 bits into the low 32 bits lets both halves of the long change the
        // hash.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass instead of using instanceof means a subclass instance is never equal
        // to a PlayerInfo, even with the same field values.
        if (getClass() != obj.getClass())
            return false;
        PlayerInfo other = (PlayerInfo) obj;
        // Strings compare by content, and a null matches only another null; time and the flags
        // compare by value.
        if (avatar == null) {
            if (other.avatar != null)
                return false;
        } else if (!avatar.equals(other.avatar))
            return false;
        if (is_invited != other.is_invited)
            return false;
        if (is_played != other.is_played)
            return false;
        if (nick == null) {
            if (other.nick != null)
                return false;
        } else if (!nick.equals(other.nick))
            return false;
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        if (time != other.time)
            return false;
        if (uid == null) {
            if (other.uid != null)
                return false;
        } else if (!uid.equals(other.uid))
            return false;
        return true;
    }
}
