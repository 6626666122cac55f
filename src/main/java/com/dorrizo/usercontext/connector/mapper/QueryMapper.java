package com.dorrizo.usercontext.connector.mapper;

/**
 * Counterpart of the other mappers for content queries. ContentConnector turns a query into a
 * ContentFilter itself and only creates this.
 */
public final class QueryMapper {
}
