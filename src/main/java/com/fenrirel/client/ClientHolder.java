/*
 * Wraps the given DenaliConnector in a PoiSource once, at construction, and returns that same
 * instance as the PlaceDataSource on every getClient call.
 */
package com.fenrirel.client;

import com.fenrirel.place.PlaceDataSource;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.poi.PoiSource;

public final class ClientHolder
{
  private final PlaceDataSource client;
  
  public ClientHolder(DenaliConnector connector)
  {
    final PoiSource smrwClient = new PoiSource(connector);
    this.client = smrwClient;
  }

  public final PlaceDataSource getClient()
  {
    return client;
  }
}
