/*
 * Holds one reissued reward as parsed from the reward query response: an id, the owning user id, a
 * diamond count, and level, gold, prop and gift-pack values kept as strings. Instances are filled
 * through setters and read back through getters.
 */
package com.zenratra.gameops;

public class GameReward {
   private int reissueRewardId;
   private String userId;
   /**
    * Filled with optInt, so a reward whose JSON lacks "diamond" gets 0.
    */
   private   int diamond;
   private   String level;
   private   String gold;
   private   String prop;
   /**
    * Filled from the "giftPack" key of each reward entry, not a key named after this field.
    */
   private  String gifPack;

   public GameReward() {
   }


   public int getDiamond() {
      return this.diamond;
   }

   public String getGifPack() {
      return this.gifPack;
   }

   public String getGold() {
      return this.gold;
   }

   public String getLevel() {
      return this.level;
   }

   public String getProp() {
      return this.prop;
   }

   public int getReissueRewardId() {
      return this.reissueRewardId;
   }

   public String getUserId() {
      return this.userId;
   }

   public void setDiamond(int diamond) {
      this.diamond = diamond;
   }

   public void setGifPack(String gifPack) {
      this.gifPack = gifPack;
   }

   public void setGold(String gold) {
      this.gold = gold;
   }

   public void setLevel(String level) {
      this.level = level;
   }

   public void setProp(String prop) {
      this.prop = prop;
   }

   public void setReissueRewardId(int reissueRewardId) {
      this.reissueRewardId = reissueRewardId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }




   /**
    * String fields are wrapped in single quotes and print as null when unset, while the two int
    * fields print bare, e.g. diamond=0.
    */
   @Override
   public String toString() {
      return "GameReward{" +
              "reissueRewardId=" + reissueRewardId +
              ", userId='" + userId + '\'' +
              ", diamond=" + diamond +
              ", level='" + level + '\'' +
              ", gold='" + gold + '\'' +
              ", prop='" + prop + '\'' +
              ", gifPack='" + gifPack + '\'' +
              '}';
   }
}
