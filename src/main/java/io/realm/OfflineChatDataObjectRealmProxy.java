/*
 * Maps the OfflineChatDataObject model onto the Realm table class_OfflineChatDataObject, which has
 * twenty columns and the string primary key chatLineKey. A proxy instance keeps no field values of
 * its own. Its getters and setters read and write a Row directly, using column indices held in the
 * nested ColumnInfo. realm$injectObjectContext fills those indices from the per-call object
 * context before the proxy is used. Static helpers cover the other ways into and out of the table:
 * checking an opened file against the expected schema, building rows from JSON, copying or
 * updating from plain objects, writing rows through native calls, and detaching a managed row into
 * an unmanaged copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renvovan.messenger.db.OfflineChatDataObject;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every accessor dereferences proxyState and columnInfo, so an instance works only after both have
 * been filled from the object context. Equality and hashing compare the realm path, table name and
 * row index, not field values.
 */
public class OfflineChatDataObjectRealmProxy extends OfflineChatDataObject
        implements RealmObjectProxy, OfflineChatDataObjectRealmProxyInterface {

    /**
     * Stores the column index of each of the twenty fields for one opened table. Accessors can
     * then address columns by number instead of looking up a name on every read or write.
     */
    static final class OfflineChatDataObjectColumnInfo extends ColumnInfo {

        /**
         * Each index is found by name in the constructor, so the numbers can differ between files.
         * Column order comes from the table, not from the order of these fields.
         */
        long chatLineKeyIndex;
        long chatRoomKeyIndex;
        long chatCmdIndex;
        long chatSayIdIndex;
        long chatSayNameIndex;
        long chatGmtSendDateIndex;
        long chatContentIndex;
        long chatContentInfIndex;
        long chatDestIdIndex;
        long chatGugunIndex;
        long chatContentKindIndex;
        long loginUserIdIndex;
        long thumbStringIndex;
        long filesIndex;
        long chatLineUnreadCountIndex;
        long chatLineReadCountIndex;
        long chatFontNameIndex;
        long fileNameoIndex;
        long fileNamerIndex;
        long fileTransStateIndex;

        /**
         * Resolves every field's index against the live table. The count passed to super must
         * match the number of addColumnDetails calls below, so adding a field means changing both.
         */
        OfflineChatDataObjectColumnInfo(SharedRealm realm, Table table) {
            super(20);
            this.chatLineKeyIndex = addColumnDetails(table, "chatLineKey", RealmFieldType.STRING);
            this.chatRoomKeyIndex = addColumnDetails(table, "chatRoomKey", RealmFieldType.STRING);
            this.chatCmdIndex = addColumnDetails(table, "chatCmd", RealmFieldType.INTEGER);
            this.chatSayIdIndex = addColumnDetails(table, "chatSayId", RealmFieldType.STRING);
            this.chatSayNameIndex = addColumnDetails(table, "chatSayName", RealmFieldType.STRING);
            this.chatGmtSendDateIndex = addColumnDetails(table, "chatGmtSendDate", RealmFieldType.STRING);
            this.chatContentIndex = addColumnDetails(table, "chatContent", RealmFieldType.STRING);
            this.chatContentInfIndex = addColumnDetails(table, "chatContentInf", RealmFieldType.STRING);
            this.chatDestIdIndex = addColumnDetails(table, "chatDestId", RealmFieldType.STRING);
            this.chatGugunIndex = addColumnDetails(table, "chatGugun", RealmFieldType.INTEGER);
            this.chatContentKindIndex = addColumnDetails(table, "chatContentKind", RealmFieldType.INTEGER);
            this.loginUserIdIndex = addColumnDetails(table, "loginUserId", RealmFieldType.STRING);
            this.thumbStringIndex = addColumnDetails(table, "thumbString", RealmFieldType.STRING);
            this.filesIndex = addColumnDetails(table, "files", RealmFieldType.STRING);
            this.chatLineUnreadCountIndex = addColumnDetails(table, "chatLineUnreadCount", RealmFieldType.INTEGER);
            this.chatLineReadCountIndex = addColumnDetails(table, "chatLineReadCount", RealmFieldType.INTEGER);
            this.chatFontNameIndex = addColumnDetails(table, "chatFontName", RealmFieldType.STRING);
            this.fileNameoIndex = addColumnDetails(table, "fileNameo", RealmFieldType.STRING);
            this.fileNamerIndex = addColumnDetails(table, "fileNamer", RealmFieldType.STRING);
            this.fileTransStateIndex = addColumnDetails(table, "fileTransState", RealmFieldType.INTEGER);
        }

        /**
         * Copies from another instance of this same class. The casts inside copy(ColumnInfo,
         * ColumnInfo) throw ClassCastException if src is a different ColumnInfo subtype, and
         * mutable is passed to the parent unchanged.
         */
        OfflineChatDataObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the parent clone this info with the requested mutability without knowing the
         * concrete subclass.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new OfflineChatDataObjectColumnInfo(this, mutable);
        }

        /**
         * Copies every index from src to dst, and both must be this class. A field added to the
         * class but left out of this list would keep its default of 0 in copies, which is the
         * index of the table's first column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final OfflineChatDataObjectColumnInfo src = (OfflineChatDataObjectColumnInfo) rawSrc;
            final OfflineChatDataObjectColumnInfo dst = (OfflineChatDataObjectColumnInfo) rawDst;
            dst.chatLineKeyIndex = src.chatLineKeyIndex;
            dst.chatRoomKeyIndex = src.chatRoomKeyIndex;
            dst.chatCmdIndex = src.chatCmdIndex;
            dst.chatSayIdIndex = src.chatSayIdIndex;
            dst.chatSayNameIndex = src.chatSayNameIndex;
            dst.chatGmtSendDateIndex = src.chatGmtSendDateIndex;
            dst.chatContentIndex = src.chatContentIndex;
            dst.chatContentInfIndex = src.chatContentInfIndex;
            dst.chatDestIdIndex = src.chatDestIdIndex;
            dst.chatGugunIndex = src.chatGugunIndex;
            dst.chatContentKindIndex = src.chatContentKindIndex;
            dst.loginUserIdIndex = src.loginUserIdIndex;
            dst.thumbStringIndex = src.thumbStringIndex;
            dst.filesIndex = src.filesIndex;
            dst.chatLineUnreadCountIndex = src.chatLineUnreadCountIndex;
            dst.chatLineReadCountIndex = src.chatLineReadCountIndex;
            dst.chatFontNameIndex = src.chatFontNameIndex;
            dst.fileNameoIndex = src.fileNameoIndex;
            dst.fileNamerIndex = src.fileNamerIndex;
            dst.fileTransStateIndex = src.fileTransStateIndex;
        }
    }

    /**
     * Built once when the class loads and returned by getExpectedObjectSchemaInfo. It declares the
     * same twenty property names that FIELD_NAMES lists, and its builder does not read
     * FIELD_NAMES, so the static initialisation order between the two does not matter.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Filled from the object context during injection. Every getter and setter takes its column
     * index from here.
     */
    private OfflineChatDataObjectColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. That method uses the null test to decide
     * whether this proxy has already been bound.
     */
    private ProxyState<OfflineChatDataObject> proxyState;
    /**
     * Holds the property names in declaration order. The static block wraps them in an
     * unmodifiable list, so callers of getFieldNames share one copy that they cannot change.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("chatLineKey");
        fieldNames.add("chatRoomKey");
        fieldNames.add("chatCmd");
        fieldNames.add("chatSayId");
        fieldNames.add("chatSayName");
        fieldNames.add("chatGmtSendDate");
        fieldNames.add("chatContent");
        fieldNames.add("chatContentInf");
        fieldNames.add("chatDestId");
        fieldNames.add("chatGugun");
        fieldNames.add("chatContentKind");
        fieldNames.add("loginUserId");
        fieldNames.add("thumbString");
        fieldNames.add("files");
        fieldNames.add("chatLineUnreadCount");
        fieldNames.add("chatLineReadCount");
        fieldNames.add("chatFontName");
        fieldNames.add("fileNameo");
        fieldNames.add("fileNamer");
        fieldNames.add("fileTransState");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so it relies on realm$injectObjectContext having filled it
     * before this line runs. The JSON update path and copyOrUpdate load the object context just
     * before calling new, then clear it. Marking construction finished moves every setter from its
     * construction branch to its normal write branch.
     */
    OfflineChatDataObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info and both creation flags from the context the caller
     * loaded. The helpers in this class that construct proxies clear that context in a finally
     * block right after construction.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Returning early stops a second call from replacing the realm and row of a proxy that is
        // already bound.
        if (this.proxyState != null) {
            return;
        }

        // The context is read once, here. The caller must load it immediately before constructing
        // the proxy, and the values are copied so that clearing the context afterwards does not
        // affect this object.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context to carry this class's column info, as the callers in this
        // class arrange by passing realm.schema.getColumnInfo(OfflineChatDataObject.class).
        this.columnInfo = (OfflineChatDataObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<OfflineChatDataObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setter calls made while the proxy is still under construction
        // are stored or dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Confirms the owning realm is still usable before reading. The expected schema marks the key
     * as required and validateTable rejects a nullable key column, so a valid row returns the key
     * it was created with.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatLineKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatLineKeyIndex);
    }

    /**
     * The primary key is fixed when the row is created, because createObjectInternal receives it
     * as an argument. This setter therefore stores nothing on either branch: during construction
     * the value is dropped, and afterwards the call throws.
     */
    public void realmSet$chatLineKey(String value) {
        // Unlike every other setter, construction-time writes to the key are dropped whatever
        // acceptDefaultValue says.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs before the throw, so on a closed realm the caller gets that
        // failure instead of the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'chatLineKey' cannot be changed after object was created.");
    }

    /**
     * Returns null when the cell is null. The expected schema declares this string column
     * nullable, and validateTable insists on it.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatRoomKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatRoomKeyIndex);
    }

    /**
     * Has two write paths. While under construction it writes through the table by row index;
     * after that, it checks validity and writes through the row. Null maps to setNull in both
     * paths because the column allows it.
     */
    public void realmSet$chatRoomKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // acceptDefaultValue is false when a proxy is bound to an existing row, as in the JSON
            // update lookup and copyOrUpdate. Dropping construction-time values then keeps them
            // from overwriting data already stored in that row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Writes through the table using the row's index and passes true as the last argument,
            // marking this a default-value write. The normal path below does not pass that flag.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatRoomKeyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatRoomKeyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction, null and non-null take separate row calls; the string overload is
        // not given a null.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatRoomKeyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatRoomKeyIndex, value);
        }
    }

    /**
     * The cell is a 64-bit integer narrowed by an int cast. A stored value outside the int range,
     * such as 4294967297 (2^32 + 1), would come back as 1. The setters only ever store int values.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatCmd() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatCmdIndex);
    }

    /**
     * Has no null branch, because the parameter is a primitive and the column is required.
     * Construction-time writes still follow acceptDefaultValue.
     */
    public void realmSet$chatCmd(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The int widens to long implicitly here, while the normal path casts it explicitly.
            // Both store the same number, for example -5 is stored as -5L.
            row.getTable().setLong(columnInfo.chatCmdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatCmdIndex, (long) value);
    }

    /**
     * Nullable string. Both JSON readers turn an explicit JSON null for this key into a stored
     * null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatSayId() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatSayIdIndex);
    }

    /**
     * Follows the same construction/normal split as realmSet$chatRoomKey, targeting
     * chatSayIdIndex. validateTable requires this column to be nullable, which is what lets the
     * null branch succeed.
     */
    public void realmSet$chatSayId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatSayIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatSayIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatSayIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatSayIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$chatSayName() {
        // Reads the row on every call, since the proxy caches no field values. Two calls can
        // therefore differ if the row changed between them.
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatSayNameIndex);
    }

    /**
     * Writes chatSayNameIndex. insert and insertOrUpdate bypass this setter and write the same
     * column with Table.nativeSetString.
     */
    public void realmSet$chatSayName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatSayNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatSayNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatSayNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatSayNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$chatGmtSendDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatGmtSendDateIndex);
    }

    /**
     * The value is kept as plain text. No date parsing or formatting happens in this class, so
     * whatever string is passed in is stored unchanged.
     */
    public void realmSet$chatGmtSendDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtSendDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatGmtSendDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtSendDateIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatGmtSendDateIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$chatContent() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatContentIndex);
    }

    /**
     * No length or content checks happen here. The string reaches the row exactly as passed, and
     * null stores a null cell.
     */
    public void realmSet$chatContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatContentIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatContentIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatContentIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatContentIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$chatContentInf() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatContentInfIndex);
    }

    /**
     * copy, update and both JSON readers write this column through this setter. insert and
     * insertOrUpdate write it through native calls instead.
     */
    public void realmSet$chatContentInf(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatContentInfIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatContentInfIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatContentInfIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatContentInfIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$chatDestId() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatDestIdIndex);
    }

    /**
     * Null stores a null cell, and insertOrUpdate reaches the same result with nativeSetNull.
     * insert, by contrast, skips the column when the value is null.
     */
    public void realmSet$chatDestId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatDestIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatDestIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatDestIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatDestIdIndex, value);
        }
    }

    /**
     * Reads a required column. validateTable rejects a nullable chatGugun column, so there is no
     * null cell to narrow.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatGugun() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatGugunIndex);
    }

    /**
     * The column is required, so both JSON readers throw on a JSON null before this setter is
     * called; an int parameter cannot carry null anyway.
     */
    public void realmSet$chatGugun(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatGugunIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatGugunIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$chatContentKind() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatContentKindIndex);
    }

    /**
     * Any int is accepted and stored unchanged, because no range is enforced in this class.
     */
    public void realmSet$chatContentKind(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatContentKindIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatContentKindIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$loginUserId() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.loginUserIdIndex);
    }

    /**
     * Plain nullable string. The expected schema does not index it, so queries on it get no help
     * from a search index.
     */
    public void realmSet$loginUserId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.loginUserIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.loginUserIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.loginUserIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.loginUserIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$thumbString() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.thumbStringIndex);
    }

    /**
     * The whole string goes into one cell, and nothing in this class limits its size.
     */
    public void realmSet$thumbString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.thumbStringIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.thumbStringIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.thumbStringIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.thumbStringIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$files() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.filesIndex);
    }

    /**
     * Stored as a single string column, not as a list or a link to another table.
     */
    public void realmSet$files(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.filesIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.filesIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.filesIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.filesIndex, value);
        }
    }

    /**
     * Narrowed from long like the other int getters. The value is whatever was last written, with
     * nothing here tying it to chatLineReadCount.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineUnreadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineUnreadCountIndex);
    }

    /**
     * Stores the counter as given. Nothing here stops a negative value or keeps it consistent with
     * chatLineReadCount.
     */
    public void realmSet$chatLineUnreadCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineUnreadCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineUnreadCountIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$chatLineReadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineReadCountIndex);
    }

    /**
     * Written independently of chatLineUnreadCount, so a caller that changes both makes two
     * separate row writes.
     */
    public void realmSet$chatLineReadCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineReadCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineReadCountIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$chatFontName() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.chatFontNameIndex);
    }

    /**
     * Nullable string column. createDetachedCopy copies it into the unmanaged copy along with
     * every other field.
     */
    public void realmSet$chatFontName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatFontNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.chatFontNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatFontNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.chatFontNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$fileNameo() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.fileNameoIndex);
    }

    /**
     * A separate nullable column from fileNamer; the two are read and written independently.
     */
    public void realmSet$fileNameo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNameoIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fileNameoIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNameoIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fileNameoIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$fileNamer() {
        proxyState.getRealm$realm().checkIfValid();
        return (String) proxyState.getRow$realm().getString(columnInfo.fileNamerIndex);
    }

    /**
     * Writes fileNamerIndex, with the same construction and null handling as the other string
     * setters.
     */
    public void realmSet$fileNamer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNamerIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fileNamerIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNamerIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fileNamerIndex, value);
        }
    }

    /**
     * Reads the last column of the expected schema. Access goes through
     * columnInfo.fileTransStateIndex, so the column's physical position in the table does not
     * matter.
     */
    @SuppressWarnings("cast")
    public int realmGet$fileTransState() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fileTransStateIndex);
    }

    /**
     * Required int. Both JSON readers throw on a JSON null for this key before reaching the
     * setter.
     */
    public void realmSet$fileTransState(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.fileTransStateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fileTransStateIndex, (long) value);
    }

    /**
     * Describes the schema Realm should create or expect for this class. Each property's three
     * booleans are primary key, indexed and required. That agrees with validateTable, which
     * demands a non-null indexed key, nullable strings and non-null ints.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("OfflineChatDataObject");
        // Only chatLineKey is flagged as primary key and indexed. Every int property is flagged
        // required, and every other string is left optional.
        builder.addProperty("chatLineKey", RealmFieldType.STRING, true, true, true);
        builder.addProperty("chatRoomKey", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatCmd", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatSayId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatSayName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtSendDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContent", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContentInf", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatDestId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGugun", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatContentKind", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("loginUserId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("thumbString", RealmFieldType.STRING, false, false, false);
        builder.addProperty("files", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatLineUnreadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineReadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatFontName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNameo", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNamer", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileTransState", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the single instance built when the class loaded, not a new description on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an opened file's table against what this class expects and returns fresh column
     * indices on success. Any mismatch throws RealmMigrationNeededException with the file path.
     * The checks run in this order: table present, column count, primary key, then each field's
     * presence, type and nullability.
     */
    public static OfflineChatDataObjectColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Looks up the same table name that getTableName returns.
        if (!sharedRealm.hasTable("class_OfflineChatDataObject")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'OfflineChatDataObject' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_OfflineChatDataObject");
        // For example, 19 columns fails at once. 22 columns passes with a debug log when
        // allowExtraColumns is true and fails otherwise. Exactly 20 skips both branches.
        final long columnCount = table.getColumnCount();
        if (columnCount != 20) {
            if (columnCount < 20) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 20 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 20 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 20 but was " + columnCount);
            }
        }
        // Builds a map from each column name actually in the file to its type. The per-field
        // checks then test presence and type by name, whatever the column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The indices are resolved before the per-field checks, so lookups happen even for a field
        // later found missing or of the wrong type. The info is returned only if every later check
        // passes.
        final OfflineChatDataObjectColumnInfo columnInfo = new OfflineChatDataObjectColumnInfo(sharedRealm, table);

        // The stored primary key must exist and must sit on the chatLineKey column. A key on any
        // other column is reported with that column's name.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'chatLineKey' in existing Realm file. @PrimaryKey was added.");
        } else {
            // Compares column indices, so the check passes only when the table's key column is the
            // one resolved for chatLineKey.
            if (table.getPrimaryKey() != columnInfo.chatLineKeyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field chatLineKey");
            }
        }

        // The key column must be present and a string. It must also be non-nullable and carry a
        // search index, matching the three true flags in createExpectedObjectSchemaInfo.
        if (!columnTypes.containsKey("chatLineKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatLineKey' in existing Realm file.");
        }
        // A nullable key column is rejected here, even though every other string column in this
        // class is required to be nullable.
        if (table.isColumnNullable(columnInfo.chatLineKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineKey' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'chatLineKey' or migrate using RealmObjectSchema.setNullable().");
        }
        // The index test finds the column by name again rather than by
        // columnInfo.chatLineKeyIndex. Both refer to the same column once the key checks above
        // have passed.
        if (!table.hasSearchIndex(table.getColumnIndex("chatLineKey"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'chatLineKey' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Ordinary string fields must exist as STRING and be nullable in the file. A non-nullable
        // column is reported as a required-field mismatch.
        if (!columnTypes.containsKey("chatRoomKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatRoomKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatRoomKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatRoomKey' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatRoomKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatRoomKey' is required. Either set @Required to field 'chatRoomKey' or migrate using RealmObjectSchema.setNullable().");
        }
        // int fields must exist as INTEGER and be non-nullable. A nullable column would match a
        // boxed Integer on the model side, as the message says.
        if (!columnTypes.containsKey("chatCmd")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatCmd' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatCmd") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatCmd' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatCmdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatCmd' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatCmd' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatSayId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatSayId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatSayId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatSayId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatSayIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatSayId' is required. Either set @Required to field 'chatSayId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatSayName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatSayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatSayName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatSayName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatSayNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatSayName' is required. Either set @Required to field 'chatSayName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatGmtSendDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtSendDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtSendDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtSendDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtSendDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtSendDate' is required. Either set @Required to field 'chatGmtSendDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatContent")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatContent' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatContentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContent' is required. Either set @Required to field 'chatContent' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatContentInf")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContentInf' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContentInf") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatContentInf' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatContentInfIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContentInf' is required. Either set @Required to field 'chatContentInf' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatDestId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatDestId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatDestId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatDestId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatDestIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatDestId' is required. Either set @Required to field 'chatDestId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same three checks as chatCmd: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("chatGugun")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGugun' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGugun") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatGugun' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatGugunIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGugun' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatGugun' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatContentKind")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContentKind' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContentKind") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatContentKind' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatContentKindIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContentKind' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatContentKind' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("loginUserId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'loginUserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("loginUserId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'loginUserId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.loginUserIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'loginUserId' is required. Either set @Required to field 'loginUserId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("thumbString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'thumbString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'thumbString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thumbStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'thumbString' is required. Either set @Required to field 'thumbString' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("files")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'files' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("files") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'files' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.filesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'files' is required. Either set @Required to field 'files' or migrate using RealmObjectSchema.setNullable().");
        }
        // Both counters, chatLineUnreadCount and chatLineReadCount, get the same int checks, each
        // against its own index.
        if (!columnTypes.containsKey("chatLineUnreadCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineUnreadCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineUnreadCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineUnreadCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineUnreadCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineUnreadCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineUnreadCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatLineReadCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineReadCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineReadCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineReadCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineReadCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineReadCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineReadCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatFontName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatFontName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatFontName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatFontName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatFontNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatFontName' is required. Either set @Required to field 'chatFontName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileNameo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileNameo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileNameo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fileNameo' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fileNameoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileNameo' is required. Either set @Required to field 'fileNameo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileNamer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileNamer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileNamer") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fileNamer' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fileNamerIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileNamer' is required. Either set @Required to field 'fileNamer' or migrate using RealmObjectSchema.setNullable().");
        }
        // Last field checked. Reaching the return below means all twenty fields matched by name,
        // type and nullability.
        if (!columnTypes.containsKey("fileTransState")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileTransState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileTransState") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'fileTransState' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fileTransStateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileTransState' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileTransState' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after every check has passed, so callers can rely on every index in it.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list, in the same order as the schema properties.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns one JSONObject into a managed row. With update true it first reuses an existing row
     * found by chatLineKey; otherwise, or when nothing matches, it creates a new row. It then
     * applies only the keys present in the JSON, so absent keys keep the row's current or new-row
     * values.
     */
    @SuppressWarnings("cast")
    public static OfflineChatDataObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded when a new row is created here.
        final List<String> excludeFields = Collections.<String> emptyList();
        OfflineChatDataObject obj = null;
        if (update) {
            Table table = realm.getTable(OfflineChatDataObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // In org.json, isNull is true both for a missing key and for an explicit null. Either
            // way the lookup is skipped and rowIndex stays NO_MATCH.
            if (!json.isNull("chatLineKey")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("chatLineKey"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Loads the context with the found row and acceptDefaultValue false. The new proxy
                // then binds to that row and drops any values assigned while it is being
                // constructed.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(OfflineChatDataObject.class), false, Collections.<String> emptyList());
                    obj = new io.realm.OfflineChatDataObjectRealmProxy();
                } finally {
                    // Clears the context even if construction throws, so a later construction does
                    // not pick up this row.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A new row is then created with the JSON
        // key.
        if (obj == null) {
            // A JSON object without a chatLineKey name cannot create a row and throws. An explicit
            // null is passed on as a null key.
            if (json.has("chatLineKey")) {
                if (json.isNull("chatLineKey")) {
                    obj = (io.realm.OfflineChatDataObjectRealmProxy) realm.createObjectInternal(OfflineChatDataObject.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.OfflineChatDataObjectRealmProxy) realm.createObjectInternal(OfflineChatDataObject.class, json.getString("chatLineKey"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
            }
        }
        // For each nullable string key, a present null stores null, a present value stores its
        // string, and an absent key changes nothing.
        if (json.has("chatRoomKey")) {
            if (json.isNull("chatRoomKey")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey((String) json.getString("chatRoomKey"));
            }
        }
        // For int keys, an explicit JSON null throws because the column cannot hold null. getInt
        // converts the JSON value, so a numeric string "7" stores 7 and a number 7.9 stores 7.
        if (json.has("chatCmd")) {
            if (json.isNull("chatCmd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatCmd' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatCmd((int) json.getInt("chatCmd"));
            }
        }
        if (json.has("chatSayId")) {
            if (json.isNull("chatSayId")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId((String) json.getString("chatSayId"));
            }
        }
        if (json.has("chatSayName")) {
            if (json.isNull("chatSayName")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName((String) json.getString("chatSayName"));
            }
        }
        if (json.has("chatGmtSendDate")) {
            if (json.isNull("chatGmtSendDate")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate((String) json.getString("chatGmtSendDate"));
            }
        }
        if (json.has("chatContent")) {
            if (json.isNull("chatContent")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContent(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContent((String) json.getString("chatContent"));
            }
        }
        if (json.has("chatContentInf")) {
            if (json.isNull("chatContentInf")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf((String) json.getString("chatContentInf"));
            }
        }
        if (json.has("chatDestId")) {
            if (json.isNull("chatDestId")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId((String) json.getString("chatDestId"));
            }
        }
        if (json.has("chatGugun")) {
            if (json.isNull("chatGugun")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatGugun((int) json.getInt("chatGugun"));
            }
        }
        if (json.has("chatContentKind")) {
            if (json.isNull("chatContentKind")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContentKind((int) json.getInt("chatContentKind"));
            }
        }
        if (json.has("loginUserId")) {
            if (json.isNull("loginUserId")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId((String) json.getString("loginUserId"));
            }
        }
        if (json.has("thumbString")) {
            if (json.isNull("thumbString")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$thumbString(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$thumbString((String) json.getString("thumbString"));
            }
        }
        if (json.has("files")) {
            if (json.isNull("files")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$files(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$files((String) json.getString("files"));
            }
        }
        if (json.has("chatLineUnreadCount")) {
            if (json.isNull("chatLineUnreadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatLineUnreadCount((int) json.getInt("chatLineUnreadCount"));
            }
        }
        if (json.has("chatLineReadCount")) {
            if (json.isNull("chatLineReadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatLineReadCount((int) json.getInt("chatLineReadCount"));
            }
        }
        if (json.has("chatFontName")) {
            if (json.isNull("chatFontName")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName((String) json.getString("chatFontName"));
            }
        }
        if (json.has("fileNameo")) {
            if (json.isNull("fileNameo")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo((String) json.getString("fileNameo"));
            }
        }
        if (json.has("fileNamer")) {
            if (json.isNull("fileNamer")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer((String) json.getString("fileNamer"));
            }
        }
        if (json.has("fileTransState")) {
            if (json.isNull("fileTransState")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileTransState((int) json.getInt("fileTransState"));
            }
        }
        // Returns the managed proxy, either the one bound to the reused row or the newly created
        // one.
        return obj;
    }

    /**
     * Reads one JSON object token by token into an unmanaged OfflineChatDataObject, then hands it
     * to copyToRealm. This method does not itself look up an existing row with the same key.
     */
    @SuppressWarnings("cast")
    public static OfflineChatDataObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The values are collected on a plain model object first. The managed row is created only
        // once the whole JSON object has been read.
        OfflineChatDataObject obj = new OfflineChatDataObject();
        // The plain object is cast to the proxy interface so the realmSet$ calls below can fill
        // it.
        final OfflineChatDataObjectRealmProxyInterface objProxy = (OfflineChatDataObjectRealmProxyInterface) obj;
        // Records only whether the key name appeared. An explicit null still counts, so the final
        // exception fires only when the name is missing altogether.
        boolean hasChatLineKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("chatLineKey")) {
                // A null token must be consumed with skipValue. Otherwise the next nextName call
                // would find a value where a name is expected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatLineKey(null);
                } else {
                    objProxy.realmSet$chatLineKey((String) reader.nextString());
                }
                hasChatLineKey = true;
            } else if (name.equals("chatRoomKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatRoomKey(null);
                } else {
                    objProxy.realmSet$chatRoomKey((String) reader.nextString());
                }
            } else if (name.equals("chatCmd")) {
                // A null for an int field is consumed first and then rejected, so the reader has
                // already moved past the value when the exception propagates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatCmd' to null.");
                } else {
                    objProxy.realmSet$chatCmd((int) reader.nextInt());
                }
            } else if (name.equals("chatSayId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatSayId(null);
                } else {
                    objProxy.realmSet$chatSayId((String) reader.nextString());
                }
            } else if (name.equals("chatSayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatSayName(null);
                } else {
                    objProxy.realmSet$chatSayName((String) reader.nextString());
                }
            } else if (name.equals("chatGmtSendDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatGmtSendDate(null);
                } else {
                    objProxy.realmSet$chatGmtSendDate((String) reader.nextString());
                }
            } else if (name.equals("chatContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatContent(null);
                } else {
                    objProxy.realmSet$chatContent((String) reader.nextString());
                }
            } else if (name.equals("chatContentInf")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatContentInf(null);
                } else {
                    objProxy.realmSet$chatContentInf((String) reader.nextString());
                }
            } else if (name.equals("chatDestId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatDestId(null);
                } else {
                    objProxy.realmSet$chatDestId((String) reader.nextString());
                }
            } else if (name.equals("chatGugun")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
                } else {
                    objProxy.realmSet$chatGugun((int) reader.nextInt());
                }
            } else if (name.equals("chatContentKind")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
                } else {
                    objProxy.realmSet$chatContentKind((int) reader.nextInt());
                }
            } else if (name.equals("loginUserId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$loginUserId(null);
                } else {
                    objProxy.realmSet$loginUserId((String) reader.nextString());
                }
            } else if (name.equals("thumbString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$thumbString(null);
                } else {
                    objProxy.realmSet$thumbString((String) reader.nextString());
                }
            } else if (name.equals("files")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$files(null);
                } else {
                    objProxy.realmSet$files((String) reader.nextString());
                }
            } else if (name.equals("chatLineUnreadCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
                } else {
                    objProxy.realmSet$chatLineUnreadCount((int) reader.nextInt());
                }
            } else if (name.equals("chatLineReadCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
                } else {
                    objProxy.realmSet$chatLineReadCount((int) reader.nextInt());
                }
            } else if (name.equals("chatFontName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatFontName(null);
                } else {
                    objProxy.realmSet$chatFontName((String) reader.nextString());
                }
            } else if (name.equals("fileNameo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fileNameo(null);
                } else {
                    objProxy.realmSet$fileNameo((String) reader.nextString());
                }
            } else if (name.equals("fileNamer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fileNamer(null);
                } else {
                    objProxy.realmSet$fileNamer((String) reader.nextString());
                }
            } else if (name.equals("fileTransState")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
                } else {
                    objProxy.realmSet$fileTransState((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped together with their value, nested objects and arrays
                // included. Extra JSON keys therefore do not fail the read.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check runs after the whole object has been read, so a missing key still consumes
        // that object from the stream before failing.
        if (!hasChatLineKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
        }
        // The row is created and filled from the plain object here. The returned value is the
        // managed result, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Brings a possibly unmanaged object into this realm. An object already managed by the same
     * file comes back unchanged, and the cache stops one source being copied twice in one
     * operation. With update true, a row with the same key is overwritten through update;
     * otherwise copy creates a new row.
     */
    public static OfflineChatDataObject copyOrUpdate(Realm realm, OfflineChatDataObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only a proxy that has a realm attached takes this branch. Plain model objects go
        // straight to the cache and copy logic.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // A managed object from a realm on another thread is refused rather than read here.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same file means the object already lives in this realm, so no copy
            // is made. An object from a different file on the same thread falls through and is
            // copied by value.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // If this source was already handled in the current operation, the same managed result is
        // returned instead of a second row.
        Object cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (OfflineChatDataObject) cachedRealmObject;
        }

        OfflineChatDataObject realmObject = null;
        // Starts equal to update and is switched off when no row has this key, so the final line
        // falls back to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(OfflineChatDataObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            String value = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
            // Looks up the key's row directly, including when the key is null. insert instead
            // skips the lookup for a null key.
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // Binds with acceptDefaultValue false, so values assigned while the proxy is
                    // being constructed cannot overwrite the existing row before update copies in
                    // the source fields.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(OfflineChatDataObject.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.OfflineChatDataObjectRealmProxy();
                    // Recorded before update runs, so a later lookup of the same source object in
                    // this operation returns this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Example: with update true and the key already stored, update overwrites that row. With
        // update true and the key new, or with update false, copy creates the row.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row whose primary key is passed at creation, because realmSet$chatLineKey
     * refuses to change a finished proxy's key. The other nineteen fields are then copied through
     * the managed setters.
     */
    public static OfflineChatDataObject copy(Realm realm, OfflineChatDataObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        Object cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (OfflineChatDataObject) cachedRealmObject;
        }
        // The row exists with its key before any setter runs.
        OfflineChatDataObject realmObject = realm.createObjectInternal(OfflineChatDataObject.class, ((OfflineChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineKey(), false, Collections.<String>emptyList());
        // Cached before the fields are copied, so a repeat of the same source in this operation
        // maps to this same row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        OfflineChatDataObjectRealmProxyInterface realmObjectSource = (OfflineChatDataObjectRealmProxyInterface) newObject;
        OfflineChatDataObjectRealmProxyInterface realmObjectCopy = (OfflineChatDataObjectRealmProxyInterface) realmObject;

        // chatLineKey is not copied here, because its setter throws RealmException on a finished
        // proxy.
        realmObjectCopy.realmSet$chatRoomKey(realmObjectSource.realmGet$chatRoomKey());
        realmObjectCopy.realmSet$chatCmd(realmObjectSource.realmGet$chatCmd());
        realmObjectCopy.realmSet$chatSayId(realmObjectSource.realmGet$chatSayId());
        realmObjectCopy.realmSet$chatSayName(realmObjectSource.realmGet$chatSayName());
        realmObjectCopy.realmSet$chatGmtSendDate(realmObjectSource.realmGet$chatGmtSendDate());
        realmObjectCopy.realmSet$chatContent(realmObjectSource.realmGet$chatContent());
        realmObjectCopy.realmSet$chatContentInf(realmObjectSource.realmGet$chatContentInf());
        realmObjectCopy.realmSet$chatDestId(realmObjectSource.realmGet$chatDestId());
        realmObjectCopy.realmSet$chatGugun(realmObjectSource.realmGet$chatGugun());
        realmObjectCopy.realmSet$chatContentKind(realmObjectSource.realmGet$chatContentKind());
        realmObjectCopy.realmSet$loginUserId(realmObjectSource.realmGet$loginUserId());
        realmObjectCopy.realmSet$thumbString(realmObjectSource.realmGet$thumbString());
        realmObjectCopy.realmSet$files(realmObjectSource.realmGet$files());
        realmObjectCopy.realmSet$chatLineUnreadCount(realmObjectSource.realmGet$chatLineUnreadCount());
        realmObjectCopy.realmSet$chatLineReadCount(realmObjectSource.realmGet$chatLineReadCount());
        realmObjectCopy.realmSet$chatFontName(realmObjectSource.realmGet$chatFontName());
        realmObjectCopy.realmSet$fileNameo(realmObjectSource.realmGet$fileNameo());
        realmObjectCopy.realmSet$fileNamer(realmObjectSource.realmGet$fileNamer());
        realmObjectCopy.realmSet$fileTransState(realmObjectSource.realmGet$fileTransState());
        return realmObject;
    }

    /**
     * Writes one object straight into the table through native calls, without creating a proxy,
     * and returns its row index. An object already managed by the same file just returns its
     * existing index. A key already present in the table is treated as a duplicate and throws.
     */
    public static long insert(Realm realm, OfflineChatDataObject object, Map<RealmModel,Long> cache) {
        // This same-file shortcut writes nothing and does not add the object to the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        OfflineChatDataObjectRealmProxyInterface objectRealmProxy = (OfflineChatDataObjectRealmProxyInterface) object;
        String primaryKeyValue = objectRealmProxy.realmGet$chatLineKey();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the lookup, so rowIndex stays NO_MATCH and a row is created with a null
        // key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        } else {
            // A found row means the key is already taken. insert does not overwrite it, unlike
            // insertOrUpdate.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Maps the source object to its row so the caller can find the row index.
        cache.put(object, rowIndex);
        String realmGet$chatRoomKey = objectRealmProxy.realmGet$chatRoomKey();
        // Null strings are skipped rather than written, leaving the cell as the new row holds it.
        // That is enough here, because any existing key has already thrown, so only new rows reach
        // this point.
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        }
        // int fields are written unconditionally. The final false marks these as ordinary writes,
        // not default-value writes.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, objectRealmProxy.realmGet$chatCmd(), false);
        String realmGet$chatSayId = objectRealmProxy.realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        }
        String realmGet$chatSayName = objectRealmProxy.realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        }
        String realmGet$chatGmtSendDate = objectRealmProxy.realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        }
        String realmGet$chatContent = objectRealmProxy.realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        }
        String realmGet$chatContentInf = objectRealmProxy.realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        }
        String realmGet$chatDestId = objectRealmProxy.realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, objectRealmProxy.realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, objectRealmProxy.realmGet$chatContentKind(), false);
        String realmGet$loginUserId = objectRealmProxy.realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        }
        String realmGet$thumbString = objectRealmProxy.realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        }
        String realmGet$files = objectRealmProxy.realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, objectRealmProxy.realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, objectRealmProxy.realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = objectRealmProxy.realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        }
        String realmGet$fileNameo = objectRealmProxy.realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        }
        String realmGet$fileNamer = objectRealmProxy.realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, objectRealmProxy.realmGet$fileTransState(), false);
        return rowIndex;
    }

    /**
     * Applies the single-object insert logic to every element. The table, native pointer, column
     * info and key index are fetched once for the whole iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        OfflineChatDataObject object = null;
        while (objects.hasNext()) {
            object = (OfflineChatDataObject) objects.next();
            // Objects already in the cache are skipped, so an element repeated in the iterator is
            // written once.
            if(!cache.containsKey(object)) {
                // An object managed by the same file is only recorded in the cache with its
                // current row index; nothing is written for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$chatRoomKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
                if (realmGet$chatRoomKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatCmd(), false);
                String realmGet$chatSayId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
                if (realmGet$chatSayId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
                }
                String realmGet$chatSayName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
                if (realmGet$chatSayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
                }
                String realmGet$chatGmtSendDate = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
                if (realmGet$chatGmtSendDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
                }
                String realmGet$chatContent = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
                if (realmGet$chatContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
                }
                String realmGet$chatContentInf = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
                if (realmGet$chatContentInf != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
                }
                String realmGet$chatDestId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
                if (realmGet$chatDestId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
                String realmGet$loginUserId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
                if (realmGet$loginUserId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
                }
                String realmGet$thumbString = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
                if (realmGet$thumbString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
                }
                String realmGet$files = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$files();
                if (realmGet$files != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
                String realmGet$chatFontName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
                if (realmGet$chatFontName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
                }
                String realmGet$fileNameo = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
                if (realmGet$fileNameo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
                }
                String realmGet$fileNamer = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
                if (realmGet$fileNamer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            }
        }
    }

    /**
     * Works like insert, except that a row with the same key is reused instead of rejected. Every
     * field is written, so the stored row ends up matching the object.
     */
    public static long insertOrUpdate(Realm realm, OfflineChatDataObject object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        OfflineChatDataObjectRealmProxyInterface objectRealmProxy = (OfflineChatDataObjectRealmProxyInterface) object;
        String primaryKeyValue = objectRealmProxy.realmGet$chatLineKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; an existing row is overwritten in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$chatRoomKey = objectRealmProxy.realmGet$chatRoomKey();
        // Null strings are written as null explicitly, because a reused row may hold an old value
        // that would otherwise survive.
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, objectRealmProxy.realmGet$chatCmd(), false);
        String realmGet$chatSayId = objectRealmProxy.realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
        }
        String realmGet$chatSayName = objectRealmProxy.realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
        }
        String realmGet$chatGmtSendDate = objectRealmProxy.realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
        }
        String realmGet$chatContent = objectRealmProxy.realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
        }
        String realmGet$chatContentInf = objectRealmProxy.realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
        }
        String realmGet$chatDestId = objectRealmProxy.realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, objectRealmProxy.realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, objectRealmProxy.realmGet$chatContentKind(), false);
        String realmGet$loginUserId = objectRealmProxy.realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
        }
        String realmGet$thumbString = objectRealmProxy.realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
        }
        String realmGet$files = objectRealmProxy.realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, objectRealmProxy.realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, objectRealmProxy.realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = objectRealmProxy.realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
        }
        String realmGet$fileNameo = objectRealmProxy.realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
        }
        String realmGet$fileNamer = objectRealmProxy.realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, objectRealmProxy.realmGet$fileTransState(), false);
        return rowIndex;
    }

    /**
     * Applies the single-object insertOrUpdate logic to every element, with the table, pointer,
     * column info and key index fetched once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        OfflineChatDataObject object = null;
        while (objects.hasNext()) {
            object = (OfflineChatDataObject) objects.next();
            // Elements already in the cache are skipped, so a repeated object is written only once
            // per call even though this method overwrites rows.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$chatRoomKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
                if (realmGet$chatRoomKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatCmd(), false);
                String realmGet$chatSayId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
                if (realmGet$chatSayId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
                }
                String realmGet$chatSayName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
                if (realmGet$chatSayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
                }
                String realmGet$chatGmtSendDate = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
                if (realmGet$chatGmtSendDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
                }
                String realmGet$chatContent = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
                if (realmGet$chatContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
                }
                String realmGet$chatContentInf = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
                if (realmGet$chatContentInf != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
                }
                String realmGet$chatDestId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
                if (realmGet$chatDestId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
                String realmGet$loginUserId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
                if (realmGet$loginUserId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
                }
                String realmGet$thumbString = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
                if (realmGet$thumbString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
                }
                String realmGet$files = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$files();
                if (realmGet$files != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
                String realmGet$chatFontName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
                if (realmGet$chatFontName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
                }
                String realmGet$fileNameo = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
                if (realmGet$fileNameo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
                }
                String realmGet$fileNamer = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
                if (realmGet$fileNamer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged OfflineChatDataObject. The cache and depth
     * values are shared across one whole detach call, so each source object maps to a single copy.
     * Returns null beyond maxDepth or for a null input.
     */
    public static OfflineChatDataObject createDetachedCopy(OfflineChatDataObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Example: an object first seen at depth 2 is cached with minDepth 2. Met again at depth
        // 3, its copy is returned as it is. Met at depth 1, the same copy is refilled and minDepth
        // becomes 1.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        OfflineChatDataObject unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new OfflineChatDataObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (OfflineChatDataObject)cachedObject.object;
            }
            unmanagedObject = (OfflineChatDataObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        OfflineChatDataObjectRealmProxyInterface unmanagedCopy = (OfflineChatDataObjectRealmProxyInterface) unmanagedObject;
        OfflineChatDataObjectRealmProxyInterface realmSource = (OfflineChatDataObjectRealmProxyInterface) realmObject;
        // The key is copied here as well, since the target is a plain model object and not a
        // finished proxy whose key setter would throw.
        unmanagedCopy.realmSet$chatLineKey(realmSource.realmGet$chatLineKey());
        unmanagedCopy.realmSet$chatRoomKey(realmSource.realmGet$chatRoomKey());
        unmanagedCopy.realmSet$chatCmd(realmSource.realmGet$chatCmd());
        unmanagedCopy.realmSet$chatSayId(realmSource.realmGet$chatSayId());
        unmanagedCopy.realmSet$chatSayName(realmSource.realmGet$chatSayName());
        unmanagedCopy.realmSet$chatGmtSendDate(realmSource.realmGet$chatGmtSendDate());
        unmanagedCopy.realmSet$chatContent(realmSource.realmGet$chatContent());
        unmanagedCopy.realmSet$chatContentInf(realmSource.realmGet$chatContentInf());
        unmanagedCopy.realmSet$chatDestId(realmSource.realmGet$chatDestId());
        unmanagedCopy.realmSet$chatGugun(realmSource.realmGet$chatGugun());
        unmanagedCopy.realmSet$chatContentKind(realmSource.realmGet$chatContentKind());
        unmanagedCopy.realmSet$loginUserId(realmSource.realmGet$loginUserId());
        unmanagedCopy.realmSet$thumbString(realmSource.realmGet$thumbString());
        unmanagedCopy.realmSet$files(realmSource.realmGet$files());
        unmanagedCopy.realmSet$chatLineUnreadCount(realmSource.realmGet$chatLineUnreadCount());
        unmanagedCopy.realmSet$chatLineReadCount(realmSource.realmGet$chatLineReadCount());
        unmanagedCopy.realmSet$chatFontName(realmSource.realmGet$chatFontName());
        unmanagedCopy.realmSet$fileNameo(realmSource.realmGet$fileNameo());
        unmanagedCopy.realmSet$fileNamer(realmSource.realmGet$fileNamer());
        unmanagedCopy.realmSet$fileTransState(realmSource.realmGet$fileTransState());

        return unmanagedObject;
    }

    /**
     * Copies the nineteen non-key fields from newObject onto an existing managed row through its
     * setters. The key stays as it is, because the row was found by that key. Returns the same
     * realmObject that was passed in.
     */
    static OfflineChatDataObject update(Realm realm, OfflineChatDataObject realmObject, OfflineChatDataObject newObject, Map<RealmModel, RealmObjectProxy> cache) {
        OfflineChatDataObjectRealmProxyInterface realmObjectTarget = (OfflineChatDataObjectRealmProxyInterface) realmObject;
        OfflineChatDataObjectRealmProxyInterface realmObjectSource = (OfflineChatDataObjectRealmProxyInterface) newObject;
        // The target proxy is already constructed, so each of these setters takes its normal write
        // path.
        realmObjectTarget.realmSet$chatRoomKey(realmObjectSource.realmGet$chatRoomKey());
        realmObjectTarget.realmSet$chatCmd(realmObjectSource.realmGet$chatCmd());
        realmObjectTarget.realmSet$chatSayId(realmObjectSource.realmGet$chatSayId());
        realmObjectTarget.realmSet$chatSayName(realmObjectSource.realmGet$chatSayName());
        realmObjectTarget.realmSet$chatGmtSendDate(realmObjectSource.realmGet$chatGmtSendDate());
        realmObjectTarget.realmSet$chatContent(realmObjectSource.realmGet$chatContent());
        realmObjectTarget.realmSet$chatContentInf(realmObjectSource.realmGet$chatContentInf());
        realmObjectTarget.realmSet$chatDestId(realmObjectSource.realmGet$chatDestId());
        realmObjectTarget.realmSet$chatGugun(realmObjectSource.realmGet$chatGugun());
        realmObjectTarget.realmSet$chatContentKind(realmObjectSource.realmGet$chatContentKind());
        realmObjectTarget.realmSet$loginUserId(realmObjectSource.realmGet$loginUserId());
        realmObjectTarget.realmSet$thumbString(realmObjectSource.realmGet$thumbString());
        realmObjectTarget.realmSet$files(realmObjectSource.realmGet$files());
        realmObjectTarget.realmSet$chatLineUnreadCount(realmObjectSource.realmGet$chatLineUnreadCount());
        realmObjectTarget.realmSet$chatLineReadCount(realmObjectSource.realmGet$chatLineReadCount());
        realmObjectTarget.realmSet$chatFontName(realmObjectSource.realmGet$chatFontName());
        realmObjectTarget.realmSet$fileNameo(realmObjectSource.realmGet$fileNameo());
        realmObjectTarget.realmSet$fileNamer(realmObjectSource.realmGet$fileNamer());
        realmObjectTarget.realmSet$fileTransState(realmObjectSource.realmGet$fileTransState());
        return realmObject;
    }

    /**
     * Builds a one-line dump of all twenty fields in schema order, read live from the row.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted object, or one whose realm is closed, yields this text instead of reading
        // columns.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("OfflineChatDataObject = proxy[");
        stringBuilder.append("{chatLineKey:");
        stringBuilder.append(realmGet$chatLineKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatRoomKey:");
        // A nullable string is printed as the text null when absent, and its getter is called
        // twice, once to test and once to append. Example output: OfflineChatDataObject =
        // proxy[{chatLineKey:k1},{chatRoomKey:null},{chatCmd:0},...].
        stringBuilder.append(realmGet$chatRoomKey()!=null?realmGet$chatRoomKey():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatCmd:");
        stringBuilder.append(realmGet$chatCmd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatSayId:");
        stringBuilder.append(realmGet$chatSayId()!=null?realmGet$chatSayId():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatSayName:");
        stringBuilder.append(realmGet$chatSayName()!=null?realmGet$chatSayName():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtSendDate:");
        stringBuilder.append(realmGet$chatGmtSendDate()!=null?realmGet$chatGmtSendDate():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContent:");
        stringBuilder.append(realmGet$chatContent()!=null?realmGet$chatContent():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContentInf:");
        stringBuilder.append(realmGet$chatContentInf()!=null?realmGet$chatContentInf():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatDestId:");
        stringBuilder.append(realmGet$chatDestId()!=null?realmGet$chatDestId():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGugun:");
        stringBuilder.append(realmGet$chatGugun());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContentKind:");
        stringBuilder.append(realmGet$chatContentKind());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{loginUserId:");
        stringBuilder.append(realmGet$loginUserId()!=null?realmGet$loginUserId():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbString:");
        stringBuilder.append(realmGet$thumbString()!=null?realmGet$thumbString():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{files:");
        stringBuilder.append(realmGet$files()!=null?realmGet$files():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineUnreadCount:");
        stringBuilder.append(realmGet$chatLineUnreadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineReadCount:");
        stringBuilder.append(realmGet$chatLineReadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatFontName:");
        stringBuilder.append(realmGet$chatFontName()!=null?realmGet$chatFontName():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileNameo:");
        stringBuilder.append(realmGet$fileNameo()!=null?realmGet$fileNameo():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileNamer:");
        stringBuilder.append(realmGet$fileNamer()!=null?realmGet$fileNamer():"null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileTransState:");
        stringBuilder.append(realmGet$fileTransState());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's realm and row. The same-file and same-thread checks in copyOrUpdate,
     * insert and insertOrUpdate read them through this method.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity rather than its field values, so it agrees with equals. It starts
     * at 17 and adds each part after multiplying the running result by 31.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index to an int. For example, 4294967299 (2^32 + 3) becomes 2, since
        // the low word 3 is XORed with the high word 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in the same
     * file, even if they are separate Java objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match, so a plain OfflineChatDataObject is never equal to a proxy, even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        OfflineChatDataObjectRealmProxy aOfflineChatDataObject = (OfflineChatDataObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aOfflineChatDataObject.proxyState.getRealm$realm().getPath();
        // Compares without risk of a null pointer; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aOfflineChatDataObject.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and table name already match.
        if (proxyState.getRow$realm().getIndex() != aOfflineChatDataObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the table name that validateTable looks up; the name is the class name with a class_
     * prefix.
     */
    public static String getTableName() {
        return "class_OfflineChatDataObject";
    }
}
