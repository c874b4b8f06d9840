/*
 * Pairs a bundle's cache policy with its local path; isCachePolicyFirst reports whether the policy
 * is CachePolicyFirst and gives false when the policy is null.
 */
package com.brivitro.framework.zrn.cache.bean;

public class RNCachePolicyInfo {
    public RNCachePolicy cachePolicy;
    public String localPath;

    public RNCachePolicyInfo(RNCachePolicy cachePolicy, String localPath) {
        this.cachePolicy = cachePolicy;
        this.localPath = localPath;
    }

    public boolean isCachePolicyFirst() {
        return cachePolicy == RNCachePolicy.CachePolicyFirst;
    }

    @Override
    public String toString() {
        return "RNCachePolicyInfo{" +
                ", cachePolicy=" + cachePolicy +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
