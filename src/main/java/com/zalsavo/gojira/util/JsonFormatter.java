/*
 * Serializes any object to JSON text with a mapper from ProtocolMapperFactory, returning a fixed
 * message instead of throwing when that fails.
 */
package com.zalsavo.gojira.util;

import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.json.ProtocolMapperFactory;

public class JsonFormatter<T> {
   static {
      PrivateLoggerFactory.getLogger(JsonFormatter.class);
   }

   private static final PublicLogger log = PublicLoggerFactory.getLogger(JsonFormatter.class);

   public static String toPrettyJson(Object o) {
      String result;
      try {
         result = ProtocolMapperFactory.create().writeValueAsString(o);
      } catch (Exception e) {
         log.error("Unable to pretty print: {}", o);
         // Returned in place of JSON, so callers always get text and never see the exception.
         result = "Json formatting failed!!!";
      }

      return result;
   }

}
