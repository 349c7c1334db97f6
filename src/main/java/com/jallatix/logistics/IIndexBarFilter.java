/*
 * Declares one callback taking a density, a count and an index string.
 */
package com.jallatix.logistics;

/**
 * 索引条过滤接口
 */
public interface IIndexBarFilter {
    void filterList(float density, int countryCount, String eventIndex);
}
