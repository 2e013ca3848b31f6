/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: the marker interface that the MyBatis mappers extend.
 */
package com.eldatia.cloud.common.utils.plugins.mybatis.generation;

public interface BaseMapper {
}
