package com.dorrizo.usercontext.connector.mapper;

/**
 * Counterpart of the other mappers for application credentials. OrganizationServiceImpl builds
 * the wire Application from the public ApplicationCredentials itself and only creates this.
 */
public final class ApplicationMapper {
}
