/*
 * Models one sung cover: a CoverEntity for storage, the ResourceItem it came from (absent when
 * rebuilt from a stored entity), and running per-sentence score averages. Built from a resource,
 * it copies the song fields into a new entity and names a timestamped .aac output path. As
 * sentences are scored, addOneScore or addThreeScore update integer running means and mirror them
 * as strings into the entity; resetStatus zeroes them for a new attempt. saveCoverItem and
 * saveAccountInfo stamp the entity with time, status and account.
 */
package com.iflytek.aichang.tv.model;

import com.iflytek.aichang.tv.common.AppConstants;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.challenge.ses.ScoreResult;
import com.iflytek.utils.common.DateUtils;

import java.io.Serializable;

/**
 * 翻唱模型：封装原始资源，资源分析结果，输出的数据库存储类
 */
public class CoverItem implements Serializable {
    private static final long serialVersionUID = -2485112132624176350L;

    /** 是否在打分中发生退出行为 */
    public boolean isPauseInChallenge = false;

    private final ResourceItem resourceItem;
    private final CoverEntity coverEntity;

    private int mTotalScore;
    private int mPitchScore;
    private int mLyricScore;
    private int mRhythmScore;

    /**
     * Count of sentences averaged so far, shared by both add methods, so mixing them blends into
     * one total mean.
     */
    private int mSentenceCount;

    /**
     * resourceItem stays null here, so getSingerName returns "" and fillFieldByResource must not
     * be called on such an item.
     */
    public CoverItem(CoverEntity coverEntity) {
        this.coverEntity = coverEntity;
        resourceItem = null;
    }

    public CoverItem(ResourceItem resourceItem) {
        this.resourceItem = resourceItem;

        coverEntity = new CoverEntity();
        fillFieldByResource();
    }

    /**
     * 使用资源数据来填充必要字段. SongLoader fills them again once the song's details have arrived.
     */
    public void fillFieldByResource() {
        coverEntity.covertype = resourceItem.resourceEntity.resourcetype; // 原唱=1 伴唱=3 视频原唱=2 视频伴唱=4
        coverEntity.encryptlyricspath = resourceItem.resourceEntity.encryptlyricspath;

        coverEntity.resourcename = resourceItem.resourceEntity.resourcename;
        coverEntity.resourceno = resourceItem.resourceEntity.resourceno;
        coverEntity.resourcepath = resourceItem.resourceEntity.resourcepath;
        coverEntity.singername = resourceItem.resourceEntity.singername;

        // Name plus second-precision timestamp, e.g. "Song" at 20:15:30 gives coverPath + "Song" +
        // "yyyyMMdd201530" + ".aac"; two covers of one song in the same second share a path.
        coverEntity.mCoverLocalPath = AppConstants.coverPath + coverEntity.resourcename + DateUtils.format("yyyyMMddHHmmss") + ".aac";
    }

    public CoverEntity getCoverEntity() {
        return coverEntity;
    }

    public ResourceItem getResourceItem() {
        return resourceItem;
    }

    public String getmCoverLocalPath() {
        return coverEntity.mCoverLocalPath;
    }

    public void setmCoverLocalPath(String mCoverLocalPath) {
        this.coverEntity.mCoverLocalPath = mCoverLocalPath;
    }

    public int getmTotalScore() {
        return mTotalScore;
    }

    public int getmPitchScore() {
        return mPitchScore;
    }

    public int getmLyricScore() {
        return mLyricScore;
    }

    public int getmRhythmScore() {
        return mRhythmScore;
    }

    public void addOneScore(float scoreCount) {
        // The post-increment uses the old count in the product and the new one as divisor; e.g.
        // mean 80 over 1 sentence plus 90.5 gives (int)170.5 = 170, then 170 / 2 = 85. Sub-scores
        // are left untouched.
        mTotalScore = (int) (mTotalScore * mSentenceCount++ + scoreCount) / mSentenceCount;
        coverEntity.totalscore = String.valueOf(mTotalScore);
    }

    public void addThreeScore(ScoreResult result) {
        // 旧的句数用于加权，新的句数用于求平均
        int oldCount = mSentenceCount;
        mSentenceCount++;
        // Weighted running mean, truncated by the cast and integer division: mean 85 over 2
        // sentences plus a sentence score of 70 gives (170 + 70) / 3 = 80.
        mTotalScore = (int) (mTotalScore * oldCount + result.getTotalScore()) / mSentenceCount;
        mPitchScore = (int) (mPitchScore * oldCount + result.getDetail().getPitchScore()) / mSentenceCount;
        mLyricScore = (int) (mLyricScore * oldCount + result.getDetail().getLyricScore()) / mSentenceCount;
        mRhythmScore = (int) (mRhythmScore * oldCount + result.getDetail().getRhythmScore()) / mSentenceCount;
        // Storage field mapping: tscore holds lyric, dscore rhythm and pscore pitch.
        coverEntity.tscore = String.valueOf(mLyricScore);
        coverEntity.dscore = String.valueOf(mRhythmScore);
        coverEntity.pscore = String.valueOf(mPitchScore);
        coverEntity.totalscore = String.valueOf(mTotalScore);
    }

    /**
     * Writes "0" into the entity's score strings, unlike resetCoverSocre, which blanks them; paths
     * and song fields are kept.
     */
    public void resetStatus() {
        mSentenceCount = 0;
        mTotalScore = 0;
        mPitchScore = 0;
        mLyricScore = 0;
        mRhythmScore = 0;
        coverEntity.tscore = String.valueOf(mLyricScore);
        coverEntity.dscore = String.valueOf(mRhythmScore);
        coverEntity.pscore = String.valueOf(mPitchScore);
        coverEntity.totalscore = String.valueOf(mTotalScore);
        isPauseInChallenge = false;
    }

    public void resetCoverSocre() {
        coverEntity.totalscore = "";
        coverEntity.tscore = "";
        coverEntity.dscore = "";
        coverEntity.pscore = "";
    }

    public String getSongName() {
        return coverEntity.resourcename;
    }

    public String getSingerName() {
        return resourceItem != null ? resourceItem.resourceEntity.singername : "";
    }

    public String getCoverType() {
        return coverEntity.covertype;
    }

    public void saveCoverItem() {
        // Marks the entity with the fixed local status code 10003.
        coverEntity.createdtime = DateUtils.format("yyyyMMddHHmmss");
        coverEntity.mCoverLocalStatus = 10003;
    }

    /**
     * On success copies the user's ucid into accountid and returns true; otherwise accountid is
     * left as it was and false is returned.
     */
    public boolean saveAccountInfo() {
        AccessUserInfo userInfo = new AccessUserInfo();
        boolean result = false;
        if (PlayQueueManager.getInstance().loadUserInfo(userInfo)) {
            coverEntity.accountid = userInfo.getUcid();
            result = true;
            return result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "CoverItem{" +
                "resourceItem=" + resourceItem +
                ", coverEntity=" + coverEntity +
                '}';
    }
}
