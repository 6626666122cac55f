package com.dorrizo.usercontext.protocol;

/**
 * Base of the content queries an app passes to searchContent.
 */
public abstract class Query {
}
