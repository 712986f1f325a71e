package com.zenratra.gameops;

public interface GCReissueRewardListener {
    /**
     * @param ids the reissue ids that were claimed
     */
    void onCompleted(int[] ids);

    void onError(int[] ids, int code, String msg);
}
