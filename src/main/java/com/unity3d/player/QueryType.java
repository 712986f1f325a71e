package com.unity3d.player;

/**
 * Kinds of purchase query. Null means there is no query to run.
 */
enum QueryType
{
	//无事件执行
	Null,
	// 查询永久性商品
	QueryForEverApp,

	// 查询所有周期性商品
    QueryAllSub
}
