/*
 * Translates class descriptors, method names and field names into other names held in a table
 * keyed by message-digest hashes. loadEntries fills digestToName from packed strings that
 * decodeString recovers from encodedTable. lookupMapping hashes a key built from an internal class
 * name and separator-joined member parts, unmasks the stored name through xorWithDigest and caches
 * it in mappingCache. When the owner has no entry, method and field lookups retry with each
 * supertype from getHierarchy. The public methods return their input unchanged while digest is
 * null or when any Throwable is raised.
 */
package com.SoldeBex.Shared;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static and shared by every caller, so the caches and the one MessageDigest serve
 * the whole program at once; nothing here is per instance.
 */
public class NameRemapper {

   private static int mappingCount;
   /**
    * Appended to the lookup key only in xorWithDigest, so the hash that unmasks a name differs
    * from the hash that finds it.
    */
   private static String salt;
   /**
    * Charset used to turn keys into bytes for both hashes; table entries match only if they were
    * built from bytes in the same charset.
    */
   private static String charsetName;
   /**
    * Single digest shared by all hashing; while it is null every public method returns its
    * argument untouched.
    */
   private static MessageDigest digest;
   /**
    * Maps BigInteger hash values, as parsed in loadEntries, to names that are still XORed with the
    * salted hash of their key.
    */
   private static ConcurrentHashMap digestToName;
   /**
    * Class-to-name substitutions consulted only when building the parameter part of method keys;
    * classes absent here use their slash-separated name.
    */
   private static ConcurrentHashMap classNameOverrides;
   private static final boolean debug = false;
   /**
    * Joins owner, member name and parameter names in every key and ends class keys, so class,
    * field and method keys take different shapes.
    */
   private static String separator;
   /**
    * Keyed by the full plain-text key; holds the unmasked name, or the empty string for a key
    * already known to have no entry.
    */
   private static ConcurrentHashMap mappingCache;
   /**
    * Keyed by Class.getName(); holds the ordered supertype list built by collectSupertypes.
    */
   private static ConcurrentHashMap hierarchyCache;
   /**
    * Thirteen encoded strings, one per slot that decodeString computes from an id.
    */
   private static final String[] encodedTable = new String[13];
   /**
    * Parallel to encodedTable; a slot stays null until its string is first decoded.
    */
   private static final String[] decodedCache = new String[13];


   /**
    * Feeds every table slot into map: the ids XOR 0x2e7b to slots 0 through 12, each once, for
    * example 11899 gives slot 0 and 11888 gives slot 11. Because map.put replaces, a key repeated
    * in a later string wins over an earlier one.
    */
   private static void initMappings(ConcurrentHashMap map) {
      loadEntries(map, decodeString(11899, 19799));
      loadEntries(map, decodeString(11897, -13915));
      loadEntries(map, decodeString(11903, -2548));
      loadEntries(map, decodeString(11889, 22976));
      loadEntries(map, decodeString(11901, 21586));
      loadEntries(map, decodeString(11898, -12806));
      loadEntries(map, decodeString(11895, -6766));
      loadEntries(map, decodeString(11891, 17325));
      loadEntries(map, decodeString(11902, -20956));
      loadEntries(map, decodeString(11900, 25646));
      loadEntries(map, decodeString(11896, -12179));
      loadEntries(map, decodeString(11890, -3170));
      loadEntries(map, decodeString(11888, -31233));
   }

   private static void reserveSlotB(ConcurrentHashMap map) {}

   private static void reserveSlotC(ConcurrentHashMap map) {}

   private static void reserveSlotD(ConcurrentHashMap map) {}

   private static void reserveSlotE(ConcurrentHashMap map) {}

   private static void reserveSlotF(ConcurrentHashMap map) {}

   private static void reserveSlotG(ConcurrentHashMap map) {}

   private static void reserveSlotH(ConcurrentHashMap map) {}

   private static void reserveSlotI(ConcurrentHashMap map) {}

   private static void reserveSlotJ(ConcurrentHashMap map) {}

   private static void reserveSlotK(ConcurrentHashMap map) {}

   // Each entry is a length-prefixed name followed by a length-prefixed base-36 digest key.
   private static void loadEntries(ConcurrentHashMap map, String packed) {
      int length = packed.length();
      int pos = 0;
      // The do-while reads at least one entry, so packed must not be empty, as charAt(0) on an
      // empty string throws StringIndexOutOfBoundsException. Parsing stops once pos reaches the
      // end, so the last key must end exactly at the string's end.
      do {
         // The char's numeric value is the length; a char of value 5 means the next five chars are
         // the name.
         char nameLength = packed.charAt(pos++);
         String name = packed.substring(pos, pos + nameLength);
         // The key's own length char sits right after the name.
         int keyPos = pos + name.length();
         char keyLength = packed.charAt(keyPos++);
         String key = packed.substring(keyPos, keyPos + keyLength);
         pos = keyPos + key.length();
         // Parses the key in base 36, where a leading minus is allowed, so it can equal the signed
         // value lookupMapping builds from hash bytes; for example "10" in base 36 is 36.
         map.put(new BigInteger(key, 36), name);
      } while(pos < length);
   }

   /**
    * Maps a class name in descriptor, internal or dotted form to its replacement, keeping the
    * array brackets, the L...; wrapper and the dot or slash style of the input. Inputs without a
    * mapping come back as given.
    */
   public static String remapDescriptor(String descriptor) {
      if(digest == null) {
         return descriptor;
      } else {
         try {
            // Counts leading brackets: "[[Ljava/lang/String;" has its last '[' at index 1, so
            // arrayDepth is 2 and className becomes "Ljava/lang/String;"; with no '[' the result
            // is -1 + 1 = 0.
            int arrayDepth = descriptor.lastIndexOf("[") + 1;
            String className = descriptor.substring(arrayDepth);
            // Arrays of primitives such as "[I" leave a one-char element type and are returned as
            // they are.
            if(arrayDepth > 0 && className.length() == 1) {
               return descriptor;
            } else {
               boolean objectType = false;
               // Only a name that both starts with 'L' and ends with ';' is unwrapped; a bare name
               // like "java.lang.String" goes on unchanged.
               if(className.charAt(0) == 'L' && className.charAt(className.length() - 1) == ';') {
                  objectType = true;
                  className = className.substring(1, className.length() - 1);
               }

               // 46 is '.', so a dotted name is looked up in slash form and the result is
               // converted back below.
               boolean dotted = className.indexOf(46) > -1;
               if(dotted) {
                  className = className.replace('.', '/');
               }

               // A class key is the name plus a single separator with nothing after it, unlike the
               // member keys built by the methods below.
               String mapped = lookupMapping(className + separator);
               if(mapped == null) {
                  return descriptor;
               }

               if(dotted) {
                  mapped = mapped.replace('/', '.');
               }

               StringBuilder builder = new StringBuilder();

               // Rebuilds the prefix and wrapper exactly as parsed, so "[Lx;" with a mapping for x
               // yields "[L" + mapped + ";".
               for(int depth = 0; depth < arrayDepth; ++depth) {
                  builder.append('[');
               }

               if(objectType) {
                  builder.append('L');
               }

               builder.append(mapped);
               if(objectType) {
                  builder.append(';');
               }

               return builder.toString();
            }
         } catch (Throwable t) {
            return descriptor;
         }
      }
   }

   /**
    * The key is the owner's internal name, separator, method name, separator, then each parameter
    * type name followed by a separator. With S for separator, foo(String) on a.B gives "a/B" S
    * "foo" S "java/lang/String" S. If the owner has no entry, the same tail is tried after each
    * supertype name.
    */
   public static String remapMethodName(String methodName, Class owner, Class[] parameterTypes) {
      if(digest != null && owner != null) {
         try {
            String ownerName = owner.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(methodName);
            builder.append(separator);
            // Null and empty parameter arrays give the same key, ending with the separator after
            // the name.
            if(parameterTypes != null && parameterTypes.length > 0) {
               for(int index = 0; index < parameterTypes.length; ++index) {
                  // Parameter types use classNameOverrides where present, so their key text may
                  // differ from the internal name.
                  builder.append(mappedClassName(parameterTypes[index]));
                  builder.append(separator);
               }
            }

            String signature = builder.toString();
            String mapped = lookupMapping(ownerName + signature);
            if(mapped != null) {
               return mapped;
            } else {
               // The signature is reused unchanged, with each supertype name put in front.
               String inherited = findInHierarchy(owner, signature);
               if(inherited == null) {
                  return methodName;
               } else {
                  return inherited;
               }
            }
         } catch (Throwable t) {
            return methodName;
         }
      } else {
         return methodName;
      }
   }

   /**
    * The key is the owner's internal name, separator, field name, with no trailing separator, so
    * field x and a no-argument method x on the same owner give different keys. Falls back to
    * supertypes the same way remapMethodName does.
    */
   public static String remapFieldName(Class owner, String fieldName) {
      if(digest != null && owner != null) {
         try {
            String ownerName = owner.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(fieldName);
            String signature = builder.toString();
            String mapped = lookupMapping(ownerName + signature);
            if(mapped != null) {
               return mapped;
            } else {
               String inherited = findInHierarchy(owner, signature);
               if(inherited == null) {
                  return fieldName;
               } else {
                  return inherited;
               }
            }
         } catch (Throwable t) {
            return fieldName;
         }
      } else {
         return fieldName;
      }
   }

   // Results are cached; an empty string marks a key known to have no mapping. Synchronized, as
   // every hash here, and in xorWithDigest which only this calls, uses the one shared digest.
   private static synchronized String lookupMapping(String key) {
      String mapped = (String)mappingCache.get(key);
      if(mapped == null && mapped != "") {
         // reset clears any partial input left in the shared digest, which would otherwise be
         // mixed into this hash.
         digest.reset();

         try {
            // An unsupported charset is swallowed here and update is skipped, so the digest below
            // is taken without the key's bytes.
            digest.update(key.getBytes(charsetName));
         } catch (UnsupportedEncodingException e) {
            ;
         }

         byte[] hash = digest.digest();
         // new BigInteger(byte[]) reads the hash as signed big-endian, so a hash whose first byte
         // has its top bit set gives a negative number, and table keys carry the same sign.
         BigInteger hashKey = new BigInteger(hash);
         mapped = (String)digestToName.get(hashKey);
         if(mapped != null) {
            // The stored name is unmasked only on a cache miss, then kept so the two hashes are
            // not repeated for this key.
            mapped = xorWithDigest(key, mapped);
            mappingCache.put(key, mapped);
         } else {
            // The empty string marks a known miss, so on the next call the check above finds a
            // non-null value and skips hashing.
            mappingCache.put(key, "");
         }
      }

      // The reference test works because both "" literals are the same interned String; callers
      // get null for the cached miss marker.
      return mapped == ""?null:mapped;
   }

   /**
    * Unmasks encoded by XORing each char with one byte of the hash of key plus salt.
    */
   private static String xorWithDigest(String key, String encoded) {
      digest.reset();
      byte[] keyBytes = null;

      try {
         keyBytes = (key + salt).getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
         ;
      }

      digest.update(keyBytes);
      byte[] hash = digest.digest();
      char[] chars = encoded.toCharArray();
      StringBuilder builder = new StringBuilder(chars.length);

      // (char)hash[index] sign-extends, so byte -1 becomes 0xFFFF and flips the high bits too: 'a'
      // (0x61) XOR 0xFFFF gives 0xFF9E. Both branches pick hash[index] while index is below
      // hash.length; past that the bytes repeat, so with a 20-byte hash char 20 uses hash[0].
      for(int index = 0; index < chars.length; ++index) {
         if(index < hash.length - 1) {
            builder.append((char)(chars[index] ^ (char)hash[index]));
         } else {
            builder.append((char)(chars[index] ^ (char)hash[index % hash.length]));
         }
      }

      return builder.toString();
   }

   /**
    * Tries supertypes in getHierarchy order and returns the first mapped result, so a superclass
    * entry shadows one from an interface listed after it.
    */
   private static String findInHierarchy(Class type, String signature) {
      ArrayList supertypes = getHierarchy(type);
      int size = supertypes.size();
      int index = 0;

      while(index < size) {
         String supertypeName = (String)supertypes.get(index);
         String mapped = lookupMapping(supertypeName + signature);
         if(mapped != null) {
            return mapped;
         }

         ++index;
      }

      return null;
   }

   /**
    * Returns the override for type when one is registered, else its slash-separated name.
    */
   private static String mappedClassName(Class type) {
      return classNameOverrides.containsKey(type)?(String)classNameOverrides.get(type):type.getName().replace('.', '/');
   }

   /**
    * Entries are built once per name and the cached list itself is returned, so callers share it
    * and must only read it. Two threads may build the same entry at once; the last put replaces an
    * equal list.
    */
   private static ArrayList getHierarchy(Class type) {
      String name = type.getName();
      ArrayList supertypes = (ArrayList)hierarchyCache.get(name);
      if(supertypes != null) {
         return supertypes;
      } else {
         supertypes = new ArrayList();
         // visited is fresh for each root class, so duplicates are removed only within one
         // hierarchy.
         collectSupertypes(type, supertypes, new ConcurrentHashMap());
         hierarchyCache.put(name, supertypes);
         return supertypes;
      }
   }

   /**
    * Depth first: a type's superclass chain is fully walked before its own interfaces. For C
    * extends B implements I, with B extending Object and having no interfaces, the list is B,
    * java/lang/Object, I. visited keeps an interface reached by several paths to one entry;
    * interfaces and Object have no superclass, which ends each branch.
    */
   private static void collectSupertypes(Class type, ArrayList supertypes, ConcurrentHashMap visited) {
      Class superclass = type.getSuperclass();
      if(superclass != null && !visited.containsKey(superclass)) {
         supertypes.add(internalClassName(superclass));
         visited.put(superclass, superclass);
         collectSupertypes(superclass, supertypes, visited);
      }

      Class[] interfaces = type.getInterfaces();

      for(int index = 0; index < interfaces.length; ++index) {
         Class iface = interfaces[index];
         if(!visited.containsKey(iface)) {
            supertypes.add(internalClassName(iface));
            visited.put(iface, iface);
            collectSupertypes(iface, supertypes, visited);
         }
      }

   }

   /**
    * Same dot-to-slash conversion the public methods do inline, giving the names used in keys.
    */
   private static String internalClassName(Class type) {
      return type.getName().replace('.', '/');
   }

   // Decodes and caches an entry of the encoded string table.
   private static String decodeString(int id, int mask) {
      // XORing with 0x2e7b turns an id into a slot, e.g. 11899 gives 0; an id whose slot falls
      // outside 0 to 12 throws ArrayIndexOutOfBoundsException.
      int slot = (id ^ 0x2e7b) & '\uffff';
      // Decoding runs only while the slot is empty; concurrent first calls may both decode,
      // writing the same text.
      if(decodedCache[slot] == null) {
         char[] chars = encodedTable[slot].toCharArray();
         int seed;
         // The low byte of the first encoded char picks a seed from this fixed table, with 255
         // falling to the default.
         switch(chars[0] & 255) {
         case 0:
            seed = 174;
            break;
         case 1:
            seed = 250;
            break;
         case 2:
            seed = 212;
            break;
         case 3:
            seed = 42;
            break;
         case 4:
            seed = 151;
            break;
         case 5:
            seed = 235;
            break;
         case 6:
            seed = 131;
            break;
         case 7:
            seed = 14;
            break;
         case 8:
            seed = 67;
            break;
         case 9:
            seed = 12;
            break;
         case 10:
            seed = 115;
            break;
         case 11:
            seed = 94;
            break;
         case 12:
            seed = 84;
            break;
         case 13:
            seed = 21;
            break;
         case 14:
            seed = 242;
            break;
         case 15:
            seed = 111;
            break;
         case 16:
            seed = 117;
            break;
         case 17:
            seed = 147;
            break;
         case 18:
            seed = 55;
            break;
         case 19:
            seed = 69;
            break;
         case 20:
            seed = 216;
            break;
         case 21:
            seed = 32;
            break;
         case 22:
            seed = 173;
            break;
         case 23:
            seed = 163;
            break;
         case 24:
            seed = 116;
            break;
         case 25:
            seed = 193;
            break;
         case 26:
            seed = 98;
            break;
         case 27:
            seed = 123;
            break;
         case 28:
            seed = 73;
            break;
         case 29:
            seed = 8;
            break;
         case 30:
            seed = 20;
            break;
         case 31:
            seed = 213;
            break;
         case 32:
            seed = 29;
            break;
         case 33:
            seed = 255;
            break;
         case 34:
            seed = 154;
            break;
         case 35:
            seed = 166;
            break;
         case 36:
            seed = 127;
            break;
         case 37:
            seed = 185;
            break;
         case 38:
            seed = 30;
            break;
         case 39:
            seed = 43;
            break;
         case 40:
            seed = 10;
            break;
         case 41:
            seed = 226;
            break;
         case 42:
            seed = 168;
            break;
         case 43:
            seed = 188;
            break;
         case 44:
            seed = 107;
            break;
         case 45:
            seed = 246;
            break;
         case 46:
            seed = 75;
            break;
         case 47:
            seed = 130;
            break;
         case 48:
            seed = 108;
            break;
         case 49:
            seed = 71;
            break;
         case 50:
            seed = 11;
            break;
         case 51:
            seed = 36;
            break;
         case 52:
            seed = 87;
            break;
         case 53:
            seed = 164;
            break;
         case 54:
            seed = 88;
            break;
         case 55:
            seed = 148;
            break;
         case 56:
            seed = 103;
            break;
         case 57:
            seed = 239;
            break;
         case 58:
            seed = 34;
            break;
         case 59:
            seed = 202;
            break;
         case 60:
            seed = 236;
            break;
         case 61:
            seed = 137;
            break;
         case 62:
            seed = 26;
            break;
         case 63:
            seed = 195;
            break;
         case 64:
            seed = 234;
            break;
         case 65:
            seed = 41;
            break;
         case 66:
            seed = 7;
            break;
         case 67:
            seed = 247;
            break;
         case 68:
            seed = 231;
            break;
         case 69:
            seed = 200;
            break;
         case 70:
            seed = 76;
            break;
         case 71:
            seed = 210;
            break;
         case 72:
            seed = 181;
            break;
         case 73:
            seed = 230;
            break;
         case 74:
            seed = 61;
            break;
         case 75:
            seed = 175;
            break;
         case 76:
            seed = 70;
            break;
         case 77:
            seed = 85;
            break;
         case 78:
            seed = 201;
            break;
         case 79:
            seed = 17;
            break;
         case 80:
            seed = 156;
            break;
         case 81:
            seed = 179;
            break;
         case 82:
            seed = 112;
            break;
         case 83:
            seed = 218;
            break;
         case 84:
            seed = 38;
            break;
         case 85:
            seed = 128;
            break;
         case 86:
            seed = 62;
            break;
         case 87:
            seed = 144;
            break;
         case 88:
            seed = 105;
            break;
         case 89:
            seed = 45;
            break;
         case 90:
            seed = 198;
            break;
         case 91:
            seed = 232;
            break;
         case 92:
            seed = 66;
            break;
         case 93:
            seed = 190;
            break;
         case 94:
            seed = 206;
            break;
         case 95:
            seed = 146;
            break;
         case 96:
            seed = 58;
            break;
         case 97:
            seed = 155;
            break;
         case 98:
            seed = 79;
            break;
         case 99:
            seed = 177;
            break;
         case 100:
            seed = 104;
            break;
         case 101:
            seed = 40;
            break;
         case 102:
            seed = 248;
            break;
         case 103:
            seed = 135;
            break;
         case 104:
            seed = 59;
            break;
         case 105:
            seed = 176;
            break;
         case 106:
            seed = 171;
            break;
         case 107:
            seed = 9;
            break;
         case 108:
            seed = 178;
            break;
         case 109:
            seed = 162;
            break;
         case 110:
            seed = 49;
            break;
         case 111:
            seed = 145;
            break;
         case 112:
            seed = 78;
            break;
         case 113:
            seed = 199;
            break;
         case 114:
            seed = 160;
            break;
         case 115:
            seed = 229;
            break;
         case 116:
            seed = 28;
            break;
         case 117:
            seed = 224;
            break;
         case 118:
            seed = 39;
            break;
         case 119:
            seed = 93;
            break;
         case 120:
            seed = 31;
            break;
         case 121:
            seed = 205;
            break;
         case 122:
            seed = 74;
            break;
         case 123:
            seed = 251;
            break;
         case 124:
            seed = 6;
            break;
         case 125:
            seed = 50;
            break;
         case 126:
            seed = 46;
            break;
         case 127:
            seed = 172;
            break;
         case 128:
            seed = 220;
            break;
         case 129:
            seed = 203;
            break;
         case 130:
            seed = 4;
            break;
         case 131:
            seed = 64;
            break;
         case 132:
            seed = 189;
            break;
         case 133:
            seed = 47;
            break;
         case 134:
            seed = 208;
            break;
         case 135:
            seed = 97;
            break;
         case 136:
            seed = 96;
            break;
         case 137:
            seed = 22;
            break;
         case 138:
            seed = 182;
            break;
         case 139:
            seed = 197;
            break;
         case 140:
            seed = 252;
            break;
         case 141:
            seed = 215;
            break;
         case 142:
            seed = 180;
            break;
         case 143:
            seed = 136;
            break;
         case 144:
            seed = 35;
            break;
         case 145:
            seed = 186;
            break;
         case 146:
            seed = 80;
            break;
         case 147:
            seed = 240;
            break;
         case 148:
            seed = 113;
            break;
         case 149:
            seed = 159;
            break;
         case 150:
            seed = 238;
            break;
         case 151:
            seed = 243;
            break;
         case 152:
            seed = 207;
            break;
         case 153:
            seed = 125;
            break;
         case 154:
            seed = 110;
            break;
         case 155:
            seed = 54;
            break;
         case 156:
            seed = 90;
            break;
         case 157:
            seed = 152;
            break;
         case 158:
            seed = 102;
            break;
         case 159:
            seed = 222;
            break;
         case 160:
            seed = 149;
            break;
         case 161:
            seed = 192;
            break;
         case 162:
            seed = 170;
            break;
         case 163:
            seed = 153;
            break;
         case 164:
            seed = 254;
            break;
         case 165:
            seed = 237;
            break;
         case 166:
            seed = 191;
            break;
         case 167:
            seed = 72;
            break;
         case 168:
            seed = 68;
            break;
         case 169:
            seed = 249;
            break;
         case 170:
            seed = 13;
            break;
         case 171:
            seed = 48;
            break;
         case 172:
            seed = 142;
            break;
         case 173:
            seed = 119;
            break;
         case 174:
            seed = 228;
            break;
         case 175:
            seed = 18;
            break;
         case 176:
            seed = 184;
            break;
         case 177:
            seed = 124;
            break;
         case 178:
            seed = 83;
            break;
         case 179:
            seed = 196;
            break;
         case 180:
            seed = 253;
            break;
         case 181:
            seed = 106;
            break;
         case 182:
            seed = 219;
            break;
         case 183:
            seed = 143;
            break;
         case 184:
            seed = 95;
            break;
         case 185:
            seed = 77;
            break;
         case 186:
            seed = 51;
            break;
         case 187:
            seed = 245;
            break;
         case 188:
            seed = 24;
            break;
         case 189:
            seed = 126;
            break;
         case 190:
            seed = 56;
            break;
         case 191:
            seed = 37;
            break;
         case 192:
            seed = 221;
            break;
         case 193:
            seed = 214;
            break;
         case 194:
            seed = 16;
            break;
         case 195:
            seed = 1;
            break;
         case 196:
            seed = 187;
            break;
         case 197:
            seed = 158;
            break;
         case 198:
            seed = 52;
            break;
         case 199:
            seed = 167;
            break;
         case 200:
            seed = 133;
            break;
         case 201:
            seed = 33;
            break;
         case 202:
            seed = 122;
            break;
         case 203:
            seed = 81;
            break;
         case 204:
            seed = 91;
            break;
         case 205:
            seed = 233;
            break;
         case 206:
            seed = 129;
            break;
         case 207:
            seed = 63;
            break;
         case 208:
            seed = 53;
            break;
         case 209:
            seed = 15;
            break;
         case 210:
            seed = 204;
            break;
         case 211:
            seed = 5;
            break;
         case 212:
            seed = 44;
            break;
         case 213:
            seed = 120;
            break;
         case 214:
            seed = 217;
            break;
         case 215:
            seed = 19;
            break;
         case 216:
            seed = 92;
            break;
         case 217:
            seed = 211;
            break;
         case 218:
            seed = 2;
            break;
         case 219:
            seed = 121;
            break;
         case 220:
            seed = 65;
            break;
         case 221:
            seed = 194;
            break;
         case 222:
            seed = 165;
            break;
         case 223:
            seed = 139;
            break;
         case 224:
            seed = 118;
            break;
         case 225:
            seed = 89;
            break;
         case 226:
            seed = 141;
            break;
         case 227:
            seed = 169;
            break;
         case 228:
            seed = 23;
            break;
         case 229:
            seed = 0;
            break;
         case 230:
            seed = 60;
            break;
         case 231:
            seed = 223;
            break;
         case 232:
            seed = 101;
            break;
         case 233:
            seed = 183;
            break;
         case 234:
            seed = 57;
            break;
         case 235:
            seed = 25;
            break;
         case 236:
            seed = 109;
            break;
         case 237:
            seed = 82;
            break;
         case 238:
            seed = 114;
            break;
         case 239:
            seed = 86;
            break;
         case 240:
            seed = 225;
            break;
         case 241:
            seed = 99;
            break;
         case 242:
            seed = 132;
            break;
         case 243:
            seed = 241;
            break;
         case 244:
            seed = 27;
            break;
         case 245:
            seed = 140;
            break;
         case 246:
            seed = 209;
            break;
         case 247:
            seed = 100;
            break;
         case 248:
            seed = 161;
            break;
         case 249:
            seed = 157;
            break;
         case 250:
            seed = 227;
            break;
         case 251:
            seed = 150;
            break;
         case 252:
            seed = 3;
            break;
         case 253:
            seed = 138;
            break;
         case 254:
            seed = 244;
            break;
         default:
            seed = 134;
         }

         // Each key is one byte of mask minus the seed, wrapped into 0 to 255; with mask 0x1234
         // and seed 0x50, evenKey is 0x34 - 0x50 = -28 + 256 = 228 and oddKey is 0x12 - 0x50 = -62
         // + 256 = 194.
         int evenKey = (mask & 255) - seed;
         if(evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((mask & '\uffff') >>> 8) - seed;
         if(oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate keys. After each char, its key is rotated right by
         // three bits within a byte and XORed with the char just decoded, so each char depends on
         // every earlier one of the same parity; a key of 1 becomes 32 before that XOR. The first
         // char is decoded too, though its encoded value already chose the seed.
         for(int pos = 0; pos < chars.length; ++pos) {
            char ch = chars[pos];
            if(pos % 2 == 0) {
               chars[pos] = (char)(ch ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
            } else {
               chars[pos] = (char)(ch ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
            }
         }

         // The decoded text is interned and kept, so later calls with this id return the same
         // instance.
         decodedCache[slot] = (new String(chars)).intern();
      }

      return decodedCache[slot];
   }
}
