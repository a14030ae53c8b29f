/*
 * Maps the ChatDataObject model onto the Realm table class_ChatDataObject, which has 26 columns
 * keyed by the string primary key chatLineKey. A managed instance holds a ProxyState (realm plus
 * row) and a ChatDataObjectColumnInfo of column indices; realm$injectObjectContext fills both from
 * the thread-local object context. Each realmGet$/realmSet$ accessor checks the realm and then
 * reads or writes that row. Static methods describe and validate the schema, build rows from JSON,
 * copy unmanaged objects in, bulk-write through native table calls, and copy rows back out as
 * detached objects. Code that constructs a proxy must set the thread-local context first and clear
 * it afterwards.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.renvovan.messenger.db.ChatDataObject;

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
 * Subclasses the model and implements the accessor interface, so code holding a ChatDataObject
 * reference reaches the database row through the overridden realmGet$/realmSet$ methods whenever
 * the object is this proxy.
 */
@SuppressWarnings("all")
public class ChatDataObjectRealmProxy extends com.renvovan.messenger.db.ChatDataObject
    implements RealmObjectProxy, ChatDataObjectRealmProxyInterface {

    /**
     * Holds the native column index of each of the 26 persisted fields, resolved by column name.
     * Accessors then address columns by number instead of looking up a name on every call.
     */
    static final class ChatDataObjectColumnInfo extends ColumnInfo {
        /**
         * Each index below is set once, either by the table constructor or by copy(ColumnInfo,
         * ColumnInfo) from another instance. Each name is the persisted field name with Index
         * appended.
         */
        long chatLineKeyIndex;
        long chatCountIndex;
        long chatLineNumberIndex;
        long chatLineNumberOrgIndex;
        long chatRoomKeyIndex;
        long chatSayIdIndex;
        long chatSayNameIndex;
        long chatGmtSendDateIndex;
        long chatGmtSendDateIntIndex;
        long chatGmtRecvDateIndex;
        long chatGmtReadDateIndex;
        long chatContentIndex;
        long chatContentInfIndex;
        long chatDestIdIndex;
        long chatGugunIndex;
        long chatContentKindIndex;
        long loginUserIdIndex;
        long thumbStringIndex;
        long chatLineUnreadCountIndex;
        long chatLineReadCountIndex;
        long chatFontNameIndex;
        long filesIndex;
        long fileNameoIndex;
        long fileNamerIndex;
        long fileTransStateIndex;
        long isOfflineIndex;

        /**
         * Resolves every index by name against the given table and records the expected field type
         * with each one. The 26 passed to super matches the number of addColumnDetails calls, so
         * adding a field means changing both. sharedRealm is not read in this body.
         */
        ChatDataObjectColumnInfo(SharedRealm sharedRealm, Table table) {
            super(26);
            this.chatLineKeyIndex = addColumnDetails(table, "chatLineKey", RealmFieldType.STRING);
            this.chatCountIndex = addColumnDetails(table, "chatCount", RealmFieldType.INTEGER);
            this.chatLineNumberIndex = addColumnDetails(table, "chatLineNumber", RealmFieldType.INTEGER);
            this.chatLineNumberOrgIndex = addColumnDetails(table, "chatLineNumberOrg", RealmFieldType.INTEGER);
            this.chatRoomKeyIndex = addColumnDetails(table, "chatRoomKey", RealmFieldType.STRING);
            this.chatSayIdIndex = addColumnDetails(table, "chatSayId", RealmFieldType.STRING);
            this.chatSayNameIndex = addColumnDetails(table, "chatSayName", RealmFieldType.STRING);
            this.chatGmtSendDateIndex = addColumnDetails(table, "chatGmtSendDate", RealmFieldType.STRING);
            this.chatGmtSendDateIntIndex = addColumnDetails(table, "chatGmtSendDateInt", RealmFieldType.INTEGER);
            this.chatGmtRecvDateIndex = addColumnDetails(table, "chatGmtRecvDate", RealmFieldType.STRING);
            this.chatGmtReadDateIndex = addColumnDetails(table, "chatGmtReadDate", RealmFieldType.STRING);
            this.chatContentIndex = addColumnDetails(table, "chatContent", RealmFieldType.STRING);
            this.chatContentInfIndex = addColumnDetails(table, "chatContentInf", RealmFieldType.STRING);
            this.chatDestIdIndex = addColumnDetails(table, "chatDestId", RealmFieldType.STRING);
            this.chatGugunIndex = addColumnDetails(table, "chatGugun", RealmFieldType.INTEGER);
            this.chatContentKindIndex = addColumnDetails(table, "chatContentKind", RealmFieldType.INTEGER);
            this.loginUserIdIndex = addColumnDetails(table, "loginUserId", RealmFieldType.STRING);
            this.thumbStringIndex = addColumnDetails(table, "thumbString", RealmFieldType.STRING);
            this.chatLineUnreadCountIndex = addColumnDetails(table, "chatLineUnreadCount", RealmFieldType.INTEGER);
            this.chatLineReadCountIndex = addColumnDetails(table, "chatLineReadCount", RealmFieldType.INTEGER);
            this.chatFontNameIndex = addColumnDetails(table, "chatFontName", RealmFieldType.STRING);
            this.filesIndex = addColumnDetails(table, "files", RealmFieldType.STRING);
            this.fileNameoIndex = addColumnDetails(table, "fileNameo", RealmFieldType.STRING);
            this.fileNamerIndex = addColumnDetails(table, "fileNamer", RealmFieldType.STRING);
            this.fileTransStateIndex = addColumnDetails(table, "fileTransState", RealmFieldType.INTEGER);
            this.isOfflineIndex = addColumnDetails(table, "isOffline", RealmFieldType.BOOLEAN);
        }

        /**
         * Copy constructor behind copy(boolean). The base class receives src and the mutability
         * flag, and copy(src, this) then fills the index fields declared in this subclass.
         */
        ChatDataObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh instance holding the same indices, passing the requested mutability flag
         * through to the base class.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ChatDataObjectColumnInfo(this, mutable);
        }

        /**
         * Copies every index field from rawSrc to rawDst. Both arguments must be
         * ChatDataObjectColumnInfo, or the casts throw ClassCastException. A field added to the
         * class but left out here would keep its default value of 0 in every copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ChatDataObjectColumnInfo src = (ChatDataObjectColumnInfo) rawSrc;
            final ChatDataObjectColumnInfo dst = (ChatDataObjectColumnInfo) rawDst;
            dst.chatLineKeyIndex = src.chatLineKeyIndex;
            dst.chatCountIndex = src.chatCountIndex;
            dst.chatLineNumberIndex = src.chatLineNumberIndex;
            dst.chatLineNumberOrgIndex = src.chatLineNumberOrgIndex;
            dst.chatRoomKeyIndex = src.chatRoomKeyIndex;
            dst.chatSayIdIndex = src.chatSayIdIndex;
            dst.chatSayNameIndex = src.chatSayNameIndex;
            dst.chatGmtSendDateIndex = src.chatGmtSendDateIndex;
            dst.chatGmtSendDateIntIndex = src.chatGmtSendDateIntIndex;
            dst.chatGmtRecvDateIndex = src.chatGmtRecvDateIndex;
            dst.chatGmtReadDateIndex = src.chatGmtReadDateIndex;
            dst.chatContentIndex = src.chatContentIndex;
            dst.chatContentInfIndex = src.chatContentInfIndex;
            dst.chatDestIdIndex = src.chatDestIdIndex;
            dst.chatGugunIndex = src.chatGugunIndex;
            dst.chatContentKindIndex = src.chatContentKindIndex;
            dst.loginUserIdIndex = src.loginUserIdIndex;
            dst.thumbStringIndex = src.thumbStringIndex;
            dst.chatLineUnreadCountIndex = src.chatLineUnreadCountIndex;
            dst.chatLineReadCountIndex = src.chatLineReadCountIndex;
            dst.chatFontNameIndex = src.chatFontNameIndex;
            dst.filesIndex = src.filesIndex;
            dst.fileNameoIndex = src.fileNameoIndex;
            dst.fileNamerIndex = src.fileNamerIndex;
            dst.fileTransStateIndex = src.fileTransStateIndex;
            dst.isOfflineIndex = src.isOfflineIndex;
        }
    }

    /**
     * Built once, at class load, by createExpectedObjectSchemaInfo and then handed out unchanged
     * by getExpectedObjectSchemaInfo. It is declared before FIELD_NAMES, but the builder does not
     * read FIELD_NAMES, so the order in which the static initializers run does not matter.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column indices for the realm this proxy is bound to. Only realm$injectObjectContext assigns
     * this field, and every accessor reads it.
     */
    private ChatDataObjectColumnInfo columnInfo;
    /**
     * Links this proxy to its realm and row and tracks whether construction is still in progress.
     * It stays null until realm$injectObjectContext runs, so an accessor called before then throws
     * NullPointerException.
     */
    private ProxyState<com.renvovan.messenger.db.ChatDataObject> proxyState;
    /**
     * Persisted field names in schema order, returned by getFieldNames. The list is wrapped as
     * unmodifiable because the same instance goes to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the column order in the ColumnInfo constructor and in
        // createExpectedObjectSchemaInfo.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("chatLineKey");
        fieldNames.add("chatCount");
        fieldNames.add("chatLineNumber");
        fieldNames.add("chatLineNumberOrg");
        fieldNames.add("chatRoomKey");
        fieldNames.add("chatSayId");
        fieldNames.add("chatSayName");
        fieldNames.add("chatGmtSendDate");
        fieldNames.add("chatGmtSendDateInt");
        fieldNames.add("chatGmtRecvDate");
        fieldNames.add("chatGmtReadDate");
        fieldNames.add("chatContent");
        fieldNames.add("chatContentInf");
        fieldNames.add("chatDestId");
        fieldNames.add("chatGugun");
        fieldNames.add("chatContentKind");
        fieldNames.add("loginUserId");
        fieldNames.add("thumbString");
        fieldNames.add("chatLineUnreadCount");
        fieldNames.add("chatLineReadCount");
        fieldNames.add("chatFontName");
        fieldNames.add("files");
        fieldNames.add("fileNameo");
        fieldNames.add("fileNamer");
        fieldNames.add("fileTransState");
        fieldNames.add("isOffline");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState must already be non-null when this body runs, which means
     * realm$injectObjectContext has already bound the proxy. That is why every place in this class
     * that calls new ChatDataObjectRealmProxy() first sets the thread-local object context. Once
     * construction is marked finished, setters write to the row directly instead of following the
     * under-construction rules.
     */
    ChatDataObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this instance to the realm, row, column info, default-value policy and excluded fields
     * currently held in BaseRealm.objectContext. The early return makes any later call a no-op, so
     * a proxy keeps its first binding even if the context later holds a different row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread. createOrUpdateUsingJsonObject and copyOrUpdate set it
        // immediately before constructing a proxy and clear it in a finally block, so the values
        // read here belong to that one construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ChatDataObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.renvovan.messenger.db.ChatDataObject>(this);
        // The realm and row come from the context, and every accessor below goes through these two
        // values.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Controls whether realmSet$ calls made while the proxy is still under construction are
        // written or dropped. It is false when binding to an existing row and true for rows
        // created from JSON.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary-key column of the bound row. The key is supplied when the row is created,
     * because realmSet$chatLineKey never writes it.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatLineKey() {
        // Every accessor in this class calls checkIfValid before touching the row, so using a
        // proxy after its realm is closed fails at this check rather than in the native read.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatLineKeyIndex);
    }

    /**
     * The primary key is fixed once the row exists. During construction the call is silently
     * dropped, because copy and createOrUpdateUsingJsonObject already passed the key to
     * createObjectInternal. After construction the call throws RealmException, which is why
     * update() never copies chatLineKey.
     */
    @Override
    public void realmSet$chatLineKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs before the throw, so a closed realm reports that problem instead
        // of the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'chatLineKey' cannot be changed after object was created.");
    }

    /**
     * The column is stored as a 64-bit integer and the cast narrows it to int, so a stored
     * 4294967301 would read back as 5. Every writer in this class passes an int, so values written
     * from here fit.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatCountIndex);
    }

    /**
     * During construction the value is written only if the context accepted default values. In
     * that case it goes to the table by row index with a trailing true. When defaults are not
     * accepted, the call does nothing and the column keeps the value it had when the row was made.
     */
    @Override
    public void realmSet$chatCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatCountIndex, row.getIndex(), value, true);
            return;
        }

        // After construction the method validates the realm and writes straight to the row. Realm
        // only permits such writes inside a write transaction, which the caller must have open.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatCountIndex, value);
    }

    /**
     * Reads chatLineNumber with the same long-to-int narrowing as realmGet$chatCount. The schema
     * marks the column as required, so getLong always finds a value.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatLineNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineNumberIndex);
    }

    /**
     * The parameter is a primitive int, so there is no null branch. validateTable rejects a
     * nullable column for this field, which keeps the plain setLong path valid.
     */
    @Override
    public void realmSet$chatLineNumber(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineNumberIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineNumberIndex, value);
    }

    /**
     * Reads the required integer column chatLineNumberOrg and narrows it to int.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatLineNumberOrg() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineNumberOrgIndex);
    }

    /**
     * Follows the construction-time rule of the other int setters: the value is dropped unless
     * default values are accepted, and otherwise written to the table by row index. After
     * construction it is written through the row.
     */
    @Override
    public void realmSet$chatLineNumberOrg(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineNumberOrgIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineNumberOrgIndex, value);
    }

    /**
     * String columns other than the key are nullable in this schema, so this getter can return
     * null. The cast only restates the String type that getString already returns.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatRoomKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatRoomKeyIndex);
    }

    /**
     * Nullable string setter: null is stored as an explicit null through setNull rather than
     * passed to setString, both during construction and afterwards. For example,
     * realmSet$chatRoomKey(null) on a finished proxy calls row.setNull(chatRoomKeyIndex) and
     * returns.
     */
    @Override
    public void realmSet$chatRoomKey(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null needs its own branch because setString takes the value itself. validateTable
            // has already confirmed that this column accepts null.
            if (value == null) {
                row.getTable().setNull(columnInfo.chatRoomKeyIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatRoomKeyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction the same null-versus-string split applies, this time using the row
        // setters.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatRoomKeyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatRoomKeyIndex, value);
    }

    /**
     * Reads chatSayId, a nullable string column whose stored null comes back as Java null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatSayId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatSayIdIndex);
    }

    /**
     * Same three-way split as realmSet$chatRoomKey. Under construction without defaults, the call
     * is skipped. Under construction with defaults, null or the string goes to the table. After
     * construction, it goes to the row.
     */
    @Override
    public void realmSet$chatSayId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatSayIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatSayIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatSayIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatSayIdIndex, value);
    }

    /**
     * Returns the stored chatSayName string, or null when the column holds null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatSayName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatSayNameIndex);
    }

    /**
     * Writes chatSayName under the nullable-string rules. The JSON readers pass null here when the
     * input has an explicit JSON null for this name.
     */
    @Override
    public void realmSet$chatSayName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatSayNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatSayNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatSayNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatSayNameIndex, value);
    }

    /**
     * Returns the column exactly as stored text. No parsing or time-zone handling happens here.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatGmtSendDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtSendDateIndex);
    }

    /**
     * Stores chatGmtSendDate as plain text. Nothing checks its format, so any string, including an
     * empty one, is accepted as is.
     */
    @Override
    public void realmSet$chatGmtSendDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtSendDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatGmtSendDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtSendDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatGmtSendDateIndex, value);
    }

    /**
     * chatGmtSendDateInt is the only integer field declared long. No narrowing happens, and the
     * full 64-bit value from getLong is returned.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$chatGmtSendDateInt() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.chatGmtSendDateIntIndex);
    }

    /**
     * Takes a long, matching the full width of the integer column. The JSON readers fill it with
     * getLong or nextLong rather than an int read.
     */
    @Override
    public void realmSet$chatGmtSendDateInt(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatGmtSendDateIntIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatGmtSendDateIntIndex, value);
    }

    /**
     * Reads chatGmtRecvDate as stored text, or null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatGmtRecvDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtRecvDateIndex);
    }

    /**
     * Nullable-string setter for chatGmtRecvDate. A construction-time write is dropped when the
     * context rejects default values.
     */
    @Override
    public void realmSet$chatGmtRecvDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtRecvDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatGmtRecvDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtRecvDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatGmtRecvDateIndex, value);
    }

    /**
     * Reads chatGmtReadDate, returning null when the column holds null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatGmtReadDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtReadDateIndex);
    }

    /**
     * Writes chatGmtReadDate. A null value maps to setNull on the table during construction, or on
     * the row afterwards.
     */
    @Override
    public void realmSet$chatGmtReadDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtReadDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatGmtReadDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtReadDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatGmtReadDateIndex, value);
    }

    /**
     * Reads chatContent as stored. The value can be null, because the column is nullable.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatContent() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatContentIndex);
    }

    /**
     * Writes chatContent. The string is stored as given, with no length check or trimming in this
     * method.
     */
    @Override
    public void realmSet$chatContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatContentIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatContentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatContentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatContentIndex, value);
    }

    /**
     * Reads chatContentInf, a nullable string column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatContentInf() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatContentInfIndex);
    }

    /**
     * Writes chatContentInf using the same null handling as the other optional string columns.
     */
    @Override
    public void realmSet$chatContentInf(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatContentInfIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatContentInfIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatContentInfIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatContentInfIndex, value);
    }

    /**
     * Reads chatDestId, returning Java null for a stored null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatDestId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatDestIdIndex);
    }

    /**
     * Writes chatDestId. Before construction finishes, the write happens only when the context
     * accepts default values.
     */
    @Override
    public void realmSet$chatDestId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatDestIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatDestIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatDestIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatDestIdIndex, value);
    }

    /**
     * Reads chatGugun as an int narrowed from the stored long. The column is required, so null is
     * never returned.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatGugun() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatGugunIndex);
    }

    /**
     * Writes chatGugun. There is no null branch because the parameter is a primitive.
     */
    @Override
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
        proxyState.getRow$realm().setLong(columnInfo.chatGugunIndex, value);
    }

    /**
     * Reads chatContentKind from its required integer column, narrowing it to int.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatContentKind() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatContentKindIndex);
    }

    /**
     * Writes chatContentKind. The value is stored as given, with no range check here.
     */
    @Override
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
        proxyState.getRow$realm().setLong(columnInfo.chatContentKindIndex, value);
    }

    /**
     * Reads loginUserId, which may be null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$loginUserId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.loginUserIdIndex);
    }

    /**
     * Writes loginUserId, using setNull for a null argument so the nullable column records an
     * explicit null.
     */
    @Override
    public void realmSet$loginUserId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.loginUserIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.loginUserIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.loginUserIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.loginUserIdIndex, value);
    }

    /**
     * Reads thumbString from its nullable string column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$thumbString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.thumbStringIndex);
    }

    /**
     * Writes thumbString as one string value. Nothing here limits its size.
     */
    @Override
    public void realmSet$thumbString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.thumbStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.thumbStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.thumbStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.thumbStringIndex, value);
    }

    /**
     * Reads chatLineUnreadCount as an int narrowed from the stored long.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatLineUnreadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineUnreadCountIndex);
    }

    /**
     * Writes chatLineUnreadCount. Nothing here relates it to chatLineReadCount or keeps either one
     * non-negative.
     */
    @Override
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
        proxyState.getRow$realm().setLong(columnInfo.chatLineUnreadCountIndex, value);
    }

    /**
     * Reads chatLineReadCount from its required integer column.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$chatLineReadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineReadCountIndex);
    }

    /**
     * Writes chatLineReadCount under the usual construction-time rules for int setters.
     */
    @Override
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
        proxyState.getRow$realm().setLong(columnInfo.chatLineReadCountIndex, value);
    }

    /**
     * Reads chatFontName, which may be null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$chatFontName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatFontNameIndex);
    }

    /**
     * Writes chatFontName. Null becomes an explicit null in the column, never an empty string.
     */
    @Override
    public void realmSet$chatFontName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatFontNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatFontNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatFontNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatFontNameIndex, value);
    }

    /**
     * Reads files as one stored string. The accessor does no splitting or parsing.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$files() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.filesIndex);
    }

    /**
     * Writes files as a single string value, with null mapped to setNull.
     */
    @Override
    public void realmSet$files(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.filesIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.filesIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.filesIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.filesIndex, value);
    }

    /**
     * Reads fileNameo from its nullable string column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$fileNameo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNameoIndex);
    }

    /**
     * Writes fileNameo under the nullable-string rules shared by the other optional text fields.
     */
    @Override
    public void realmSet$fileNameo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNameoIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileNameoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNameoIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileNameoIndex, value);
    }

    /**
     * Reads fileNamer, returning null for a stored null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$fileNamer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNamerIndex);
    }

    /**
     * Writes fileNamer. A construction-time call is ignored when the context rejects default
     * values.
     */
    @Override
    public void realmSet$fileNamer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNamerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileNamerIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNamerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileNamerIndex, value);
    }

    /**
     * Reads fileTransState as an int narrowed from the stored long.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$fileTransState() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fileTransStateIndex);
    }

    /**
     * Writes fileTransState. Any int is accepted, and no set of allowed values is checked here.
     */
    @Override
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
        proxyState.getRow$realm().setLong(columnInfo.fileTransStateIndex, value);
    }

    /**
     * Reads the boolean column with getBoolean, so the cast changes nothing. The column is
     * required, so there is no null state to handle.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isOffline() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isOfflineIndex);
    }

    /**
     * Uses setBoolean on the table or the row and otherwise follows the same construction-time
     * rules as the integer setters.
     */
    @Override
    public void realmSet$isOffline(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isOfflineIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isOfflineIndex, value);
    }

    /**
     * Describes the expected schema: class ChatDataObject with 26 properties in the same order as
     * FIELD_NAMES. Only chatLineKey is primary key and indexed. Integer and boolean properties are
     * required; string properties other than the key are optional. A property changed here must
     * change in the same way in ColumnInfo, validateTable and the accessors, or they will
     * disagree.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ChatDataObject");
        // arguments: name, type, primary key, indexed, required
        builder.addProperty("chatLineKey", RealmFieldType.STRING, true, true, true);
        // Integer properties pass required = true because their accessors use primitive int or
        // long, which cannot hold null.
        builder.addProperty("chatCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineNumber", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineNumberOrg", RealmFieldType.INTEGER, false, false, true);
        // String properties pass required = false, so these columns accept null. The setNull
        // branches in the setters depend on this.
        builder.addProperty("chatRoomKey", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatSayId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatSayName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtSendDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtSendDateInt", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatGmtRecvDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtReadDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContent", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContentInf", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatDestId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGugun", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatContentKind", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("loginUserId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("thumbString", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatLineUnreadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineReadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatFontName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("files", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNameo", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNamer", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileTransState", RealmFieldType.INTEGER, false, false, true);
        // isOffline is the only BOOLEAN property and, like the integers, it is required.
        builder.addProperty("isOffline", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the schema built at class load. Every caller receives the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing table against the expected schema. On success it returns the resolved
     * column indices; on the first mismatch it throws RealmMigrationNeededException carrying the
     * realm path. The checks run in a fixed order: the table exists, the column count, the primary
     * key, and then each field's presence, type and nullability.
     */
    public static ChatDataObjectColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Table names put a class_ prefix in front of the model name, matching getTableName.
        if (!sharedRealm.hasTable("class_ChatDataObject")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ChatDataObject' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_ChatDataObject");
        // Column counts are longs reported by the native table. The value 26 equals the number of
        // fields declared in this class.
        final long columnCount = table.getColumnCount();
        final long expectedColumnCount = 26;
        if (expectedColumnCount != columnCount) {
            // Fewer columns than expected always fails. More columns fails unless
            // allowExtraColumns is set, in which case the mismatch is only logged. For example, 28
            // columns with allowExtraColumns true logs and moves on, and the per-field checks
            // never look up the extra columns.
            if (columnCount < expectedColumnCount) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected " + expectedColumnCount + " but was " + columnCount);
            } else if (allowExtraColumns) {
                // The expected count is concatenated into the format string, and the actual count
                // fills the %1$d placeholder.
                RealmLog.debug("Field count is more than expected - expected " + expectedColumnCount + " but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected " + expectedColumnCount + " but was " + columnCount);
            }
        }
        // Builds a map from name to type for every column actually present, so each field check
        // below is a hash lookup instead of a scan.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved here, before the per-field checks, and the primary-key comparison
        // that follows uses chatLineKeyIndex.
        final ChatDataObjectColumnInfo columnInfo = new ChatDataObjectColumnInfo(sharedRealm, table);

        // Primary Key check.
        if (!table.hasPrimaryKey()) {
            // There are two failure cases: no primary key at all, or a primary key on some column
            // other than chatLineKey. The second message names the current primary-key column.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'chatLineKey' in existing Realm file. @PrimaryKey was added.");
        } else if (table.getPrimaryKey() != columnInfo.chatLineKeyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field chatLineKey");
        }

        // chatLineKey must exist, be STRING, be non-nullable and carry a search index. It is the
        // only field with the last two rules, which match its primary-key entry in the expected
        // schema.
        if (!columnTypes.containsKey("chatLineKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatLineKey' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineKey' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'chatLineKey' or migrate using RealmObjectSchema.setNullable().");
        }
        // The search-index check looks the column up by name again through getColumnIndex.
        if (!table.hasSearchIndex(table.getColumnIndex("chatLineKey"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'chatLineKey' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Integer fields get three checks: the column is present, its type is INTEGER, and it is
        // not nullable, because their accessors use primitives that have no null form.
        if (!columnTypes.containsKey("chatCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatLineNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineNumber' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineNumber' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatLineNumberOrg")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineNumberOrg' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineNumberOrg") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineNumberOrg' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineNumberOrgIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineNumberOrg' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineNumberOrg' or migrate using RealmObjectSchema.setNullable().");
        }
        // String fields reverse the nullability rule: the column must be nullable, because the
        // setters store Java null with setNull.
        if (!columnTypes.containsKey("chatRoomKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatRoomKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatRoomKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatRoomKey' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatRoomKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatRoomKey' is required. Either set @Required to field 'chatRoomKey' or migrate using RealmObjectSchema.setNullable().");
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
        // chatGmtSendDateInt is checked as INTEGER like the int fields. Its message says long
        // because its accessor type is long.
        if (!columnTypes.containsKey("chatGmtSendDateInt")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtSendDateInt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtSendDateInt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'chatGmtSendDateInt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatGmtSendDateIntIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtSendDateInt' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatGmtSendDateInt' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatGmtRecvDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtRecvDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtRecvDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtRecvDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtRecvDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtRecvDate' is required. Either set @Required to field 'chatGmtRecvDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatGmtReadDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtReadDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtReadDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtReadDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtReadDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtReadDate' is required. Either set @Required to field 'chatGmtReadDate' or migrate using RealmObjectSchema.setNullable().");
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
        // chatGugun follows the same required-integer rules as chatCount.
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
        if (!columnTypes.containsKey("files")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'files' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("files") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'files' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.filesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'files' is required. Either set @Required to field 'files' or migrate using RealmObjectSchema.setNullable().");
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
        // fileTransState is the last integer field checked, with the same rules as the others.
        if (!columnTypes.containsKey("fileTransState")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileTransState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileTransState") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'fileTransState' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fileTransStateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileTransState' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileTransState' or migrate using RealmObjectSchema.setNullable().");
        }
        // isOffline must be a BOOLEAN column that does not accept null.
        if (!columnTypes.containsKey("isOffline")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isOffline' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isOffline") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'isOffline' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isOfflineIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isOffline' does support null values in the existing Realm file. Use corresponding boxed type for field 'isOffline' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check has passed, so a caller never receives indices for a table
        // that does not match.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list. A caller that tries to add or remove entries gets
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * A literal table name that validateTable also uses, so the two must stay identical.
     */
    public static String getTableName() {
        return "class_ChatDataObject";
    }

    /**
     * Builds or updates a managed object from a JSONObject. With update true, it first looks for a
     * row whose chatLineKey equals the JSON key and binds a proxy to that row. Otherwise, or when
     * no row matches, it creates a new object with the key taken from the JSON. Fields missing
     * from the JSON are left untouched.
     */
    @SuppressWarnings("cast")
    public static com.renvovan.messenger.db.ChatDataObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when a new object is created.
        final List<String> excludeFields = Collections.emptyList();
        com.renvovan.messenger.db.ChatDataObject obj = null;
        if (update) {
            Table table = realm.getTable(com.renvovan.messenger.db.ChatDataObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // isNull is true for a missing key as well as for a JSON null. In both cases rowIndex
            // stays NO_MATCH and control falls through to the creation branch.
            if (!json.isNull("chatLineKey")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("chatLineKey"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy constructor reads the thread-local context, so the context is set to
                // the found row just before new and cleared in finally. The context therefore
                // never outlives this one construction, even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false here, so any realmSet$ call made while the proxy
                    // is still under construction does nothing and the stored values stay intact.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.renvovan.messenger.db.ChatDataObject.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ChatDataObjectRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Creation needs the key name in the JSON. A JSON null key is passed through as null,
            // and a missing key throws. For example, {"chatLineKey":"k1"} creates a row keyed k1,
            // while {} throws before any row exists.
            if (json.has("chatLineKey")) {
                if (json.isNull("chatLineKey")) {
                    // acceptDefaultValue is true here, unlike the update path, so
                    // construction-time setter calls on the new object are written to its row.
                    obj = (io.realm.ChatDataObjectRealmProxy) realm.createObjectInternal(com.renvovan.messenger.db.ChatDataObject.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ChatDataObjectRealmProxy) realm.createObjectInternal(com.renvovan.messenger.db.ChatDataObject.class, json.getString("chatLineKey"), true, excludeFields);
                }
            } else {
                // Thrown before anything has been written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
            }
        }
        // From here on each setter runs on a proxy whose construction has finished, so each call
        // writes to the row immediately.
        final ChatDataObjectRealmProxyInterface objProxy = (ChatDataObjectRealmProxyInterface) obj;
        // Pattern for primitive fields: a missing name keeps the current value, a JSON null throws
        // IllegalArgumentException, and anything else is read and stored. Fields set before an
        // exception stay written, because nothing in this method undoes them.
        if (json.has("chatCount")) {
            if (json.isNull("chatCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatCount' to null.");
            } else {
                // getInt already returns an int, so the cast changes nothing.
                objProxy.realmSet$chatCount((int) json.getInt("chatCount"));
            }
        }
        if (json.has("chatLineNumber")) {
            if (json.isNull("chatLineNumber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumber' to null.");
            } else {
                objProxy.realmSet$chatLineNumber((int) json.getInt("chatLineNumber"));
            }
        }
        if (json.has("chatLineNumberOrg")) {
            if (json.isNull("chatLineNumberOrg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumberOrg' to null.");
            } else {
                objProxy.realmSet$chatLineNumberOrg((int) json.getInt("chatLineNumberOrg"));
            }
        }
        // Pattern for string fields: a missing name leaves the column as is, a JSON null stores
        // null, and anything else stores the value from getString.
        if (json.has("chatRoomKey")) {
            if (json.isNull("chatRoomKey")) {
                objProxy.realmSet$chatRoomKey(null);
            } else {
                objProxy.realmSet$chatRoomKey((String) json.getString("chatRoomKey"));
            }
        }
        if (json.has("chatSayId")) {
            if (json.isNull("chatSayId")) {
                objProxy.realmSet$chatSayId(null);
            } else {
                objProxy.realmSet$chatSayId((String) json.getString("chatSayId"));
            }
        }
        if (json.has("chatSayName")) {
            if (json.isNull("chatSayName")) {
                objProxy.realmSet$chatSayName(null);
            } else {
                objProxy.realmSet$chatSayName((String) json.getString("chatSayName"));
            }
        }
        if (json.has("chatGmtSendDate")) {
            if (json.isNull("chatGmtSendDate")) {
                objProxy.realmSet$chatGmtSendDate(null);
            } else {
                objProxy.realmSet$chatGmtSendDate((String) json.getString("chatGmtSendDate"));
            }
        }
        if (json.has("chatGmtSendDateInt")) {
            if (json.isNull("chatGmtSendDateInt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatGmtSendDateInt' to null.");
            } else {
                // Read with getLong so the full 64-bit range reaches this long field.
                objProxy.realmSet$chatGmtSendDateInt((long) json.getLong("chatGmtSendDateInt"));
            }
        }
        if (json.has("chatGmtRecvDate")) {
            if (json.isNull("chatGmtRecvDate")) {
                objProxy.realmSet$chatGmtRecvDate(null);
            } else {
                objProxy.realmSet$chatGmtRecvDate((String) json.getString("chatGmtRecvDate"));
            }
        }
        if (json.has("chatGmtReadDate")) {
            if (json.isNull("chatGmtReadDate")) {
                objProxy.realmSet$chatGmtReadDate(null);
            } else {
                objProxy.realmSet$chatGmtReadDate((String) json.getString("chatGmtReadDate"));
            }
        }
        if (json.has("chatContent")) {
            if (json.isNull("chatContent")) {
                objProxy.realmSet$chatContent(null);
            } else {
                objProxy.realmSet$chatContent((String) json.getString("chatContent"));
            }
        }
        if (json.has("chatContentInf")) {
            if (json.isNull("chatContentInf")) {
                objProxy.realmSet$chatContentInf(null);
            } else {
                objProxy.realmSet$chatContentInf((String) json.getString("chatContentInf"));
            }
        }
        if (json.has("chatDestId")) {
            if (json.isNull("chatDestId")) {
                objProxy.realmSet$chatDestId(null);
            } else {
                objProxy.realmSet$chatDestId((String) json.getString("chatDestId"));
            }
        }
        if (json.has("chatGugun")) {
            if (json.isNull("chatGugun")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
            } else {
                objProxy.realmSet$chatGugun((int) json.getInt("chatGugun"));
            }
        }
        if (json.has("chatContentKind")) {
            if (json.isNull("chatContentKind")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
            } else {
                objProxy.realmSet$chatContentKind((int) json.getInt("chatContentKind"));
            }
        }
        if (json.has("loginUserId")) {
            if (json.isNull("loginUserId")) {
                objProxy.realmSet$loginUserId(null);
            } else {
                objProxy.realmSet$loginUserId((String) json.getString("loginUserId"));
            }
        }
        if (json.has("thumbString")) {
            if (json.isNull("thumbString")) {
                objProxy.realmSet$thumbString(null);
            } else {
                objProxy.realmSet$thumbString((String) json.getString("thumbString"));
            }
        }
        if (json.has("chatLineUnreadCount")) {
            if (json.isNull("chatLineUnreadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
            } else {
                objProxy.realmSet$chatLineUnreadCount((int) json.getInt("chatLineUnreadCount"));
            }
        }
        if (json.has("chatLineReadCount")) {
            if (json.isNull("chatLineReadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
            } else {
                objProxy.realmSet$chatLineReadCount((int) json.getInt("chatLineReadCount"));
            }
        }
        if (json.has("chatFontName")) {
            if (json.isNull("chatFontName")) {
                objProxy.realmSet$chatFontName(null);
            } else {
                objProxy.realmSet$chatFontName((String) json.getString("chatFontName"));
            }
        }
        if (json.has("files")) {
            if (json.isNull("files")) {
                objProxy.realmSet$files(null);
            } else {
                objProxy.realmSet$files((String) json.getString("files"));
            }
        }
        if (json.has("fileNameo")) {
            if (json.isNull("fileNameo")) {
                objProxy.realmSet$fileNameo(null);
            } else {
                objProxy.realmSet$fileNameo((String) json.getString("fileNameo"));
            }
        }
        if (json.has("fileNamer")) {
            if (json.isNull("fileNamer")) {
                objProxy.realmSet$fileNamer(null);
            } else {
                objProxy.realmSet$fileNamer((String) json.getString("fileNamer"));
            }
        }
        if (json.has("fileTransState")) {
            if (json.isNull("fileTransState")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
            } else {
                objProxy.realmSet$fileTransState((int) json.getInt("fileTransState"));
            }
        }
        if (json.has("isOffline")) {
            if (json.isNull("isOffline")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isOffline' to null.");
            } else {
                // getBoolean reads the only boolean field.
                objProxy.realmSet$isOffline((boolean) json.getBoolean("isOffline"));
            }
        }
        // Returns the managed proxy, whether it was found by key or newly created.
        return obj;
    }

    /**
     * Reads one JSON object from a streaming JsonReader into a new unmanaged ChatDataObject, then
     * copies it in with copyToRealm. Names may come in any order, and unknown names are skipped.
     * Unlike the JSONObject version, this method never updates an existing row, and it checks for
     * the primary key only after the whole object has been read.
     */
    @SuppressWarnings("cast")
    public static com.renvovan.messenger.db.ChatDataObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // An unmanaged instance, so nothing reaches the realm until copyToRealm at the end.
        final com.renvovan.messenger.db.ChatDataObject obj = new com.renvovan.messenger.db.ChatDataObject();
        final ChatDataObjectRealmProxyInterface objProxy = (ChatDataObjectRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("chatLineKey")) {
                // A null token has to be consumed with skipValue, or the next nextName call would
                // meet a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatLineKey(null);
                } else {
                    objProxy.realmSet$chatLineKey((String) reader.nextString());
                }
                // Set for a null key too, so the check after the loop fails only when chatLineKey
                // is missing.
                jsonHasPrimaryKey = true;
            } else if (name.equals("chatCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null before the throw, but the exception still
                    // abandons the rest of the object and leaves the reader inside it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatCount' to null.");
                } else {
                    // nextInt reads the next token as an int. A token that does not fit an int
                    // makes the reader throw.
                    objProxy.realmSet$chatCount((int) reader.nextInt());
                }
            } else if (name.equals("chatLineNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumber' to null.");
                } else {
                    objProxy.realmSet$chatLineNumber((int) reader.nextInt());
                }
            } else if (name.equals("chatLineNumberOrg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumberOrg' to null.");
                } else {
                    objProxy.realmSet$chatLineNumberOrg((int) reader.nextInt());
                }
            } else if (name.equals("chatRoomKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatRoomKey(null);
                } else {
                    objProxy.realmSet$chatRoomKey((String) reader.nextString());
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
            } else if (name.equals("chatGmtSendDateInt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatGmtSendDateInt' to null.");
                } else {
                    // Uses nextLong so chatGmtSendDateInt gets the full 64-bit range.
                    objProxy.realmSet$chatGmtSendDateInt((long) reader.nextLong());
                }
            } else if (name.equals("chatGmtRecvDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatGmtRecvDate(null);
                } else {
                    objProxy.realmSet$chatGmtRecvDate((String) reader.nextString());
                }
            } else if (name.equals("chatGmtReadDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatGmtReadDate(null);
                } else {
                    objProxy.realmSet$chatGmtReadDate((String) reader.nextString());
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
            } else if (name.equals("files")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$files(null);
                } else {
                    objProxy.realmSet$files((String) reader.nextString());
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
            } else if (name.equals("isOffline")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isOffline' to null.");
                } else {
                    // Uses nextBoolean for the only boolean field.
                    objProxy.realmSet$isOffline((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names have their whole value skipped, nested objects and arrays
                // included, so extra JSON keys are tolerated.
                reader.skipValue();
            }
        }
        // Consumes the closing brace. It is reached only when every name was handled without an
        // exception.
        reader.endObject();
        // Because the check comes after the read, input such as {"chatCount":1} is parsed in full
        // and then rejected.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
        }
        // copyToRealm turns the filled unmanaged object into a managed one and returns that
        // managed object, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for copying a model object into this realm. An object from a realm on another
     * thread is rejected. An object already managed by a realm at the same path is returned
     * unchanged. An object already handled in this operation returns its cached managed copy.
     * Otherwise the method either overwrites an existing row with the same key through update, or
     * creates a new row through copy.
     */
    public static com.renvovan.messenger.db.ChatDataObject copyOrUpdate(Realm realm, com.renvovan.messenger.db.ChatDataObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // The thread check comes first, so a proxy from another thread fails even when its realm
        // file is the same one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The same path means the same realm file, so there is nothing to copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to their managed copies for this operation. A hit avoids
        // creating a second row for the same source.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.renvovan.messenger.db.ChatDataObject) cachedRealmObject;
        } else {
            com.renvovan.messenger.db.ChatDataObject realmObject = null;
            // canUpdate starts as the caller's flag and is cleared when no row matches, which
            // sends the final choice to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.renvovan.messenger.db.ChatDataObject.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up the existing row by the source object's chatLineKey in the primary-key
                // column.
                long rowIndex = table.findFirstString(pkColumnIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds a proxy to the found row with defaults rejected, then records it
                        // in cache before update runs, so the source object maps to this row.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.renvovan.messenger.db.ChatDataObject.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ChatDataObjectRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // For example, update true with key k1 already stored runs update on the bound proxy.
            // Update true with k1 absent, or update false, runs copy and creates a new row.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row keyed by the source object's chatLineKey and copies the other 25
     * fields one by one through the accessors. A cache hit returns the existing managed copy
     * instead.
     */
    public static com.renvovan.messenger.db.ChatDataObject copy(Realm realm, com.renvovan.messenger.db.ChatDataObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.renvovan.messenger.db.ChatDataObject) cachedRealmObject;
        } else {
            // rejecting default values
            com.renvovan.messenger.db.ChatDataObject realmObject = realm.createObjectInternal(com.renvovan.messenger.db.ChatDataObject.class, ((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineKey(), false, Collections.<String>emptyList());
            // The cache entry is recorded before the fields are copied, so the source already maps
            // to its row even if a later setter throws.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ChatDataObjectRealmProxyInterface realmObjectSource = (ChatDataObjectRealmProxyInterface) newObject;
            ChatDataObjectRealmProxyInterface realmObjectCopy = (ChatDataObjectRealmProxyInterface) realmObject;
            // The copy is already constructed, so each realmSet$ writes straight to its row.
            // chatLineKey is not copied, because it was passed to createObjectInternal and its
            // setter would throw.
            realmObjectCopy.realmSet$chatCount(realmObjectSource.realmGet$chatCount());
            realmObjectCopy.realmSet$chatLineNumber(realmObjectSource.realmGet$chatLineNumber());
            realmObjectCopy.realmSet$chatLineNumberOrg(realmObjectSource.realmGet$chatLineNumberOrg());
            realmObjectCopy.realmSet$chatRoomKey(realmObjectSource.realmGet$chatRoomKey());
            realmObjectCopy.realmSet$chatSayId(realmObjectSource.realmGet$chatSayId());
            realmObjectCopy.realmSet$chatSayName(realmObjectSource.realmGet$chatSayName());
            realmObjectCopy.realmSet$chatGmtSendDate(realmObjectSource.realmGet$chatGmtSendDate());
            realmObjectCopy.realmSet$chatGmtSendDateInt(realmObjectSource.realmGet$chatGmtSendDateInt());
            realmObjectCopy.realmSet$chatGmtRecvDate(realmObjectSource.realmGet$chatGmtRecvDate());
            realmObjectCopy.realmSet$chatGmtReadDate(realmObjectSource.realmGet$chatGmtReadDate());
            realmObjectCopy.realmSet$chatContent(realmObjectSource.realmGet$chatContent());
            realmObjectCopy.realmSet$chatContentInf(realmObjectSource.realmGet$chatContentInf());
            realmObjectCopy.realmSet$chatDestId(realmObjectSource.realmGet$chatDestId());
            realmObjectCopy.realmSet$chatGugun(realmObjectSource.realmGet$chatGugun());
            realmObjectCopy.realmSet$chatContentKind(realmObjectSource.realmGet$chatContentKind());
            realmObjectCopy.realmSet$loginUserId(realmObjectSource.realmGet$loginUserId());
            realmObjectCopy.realmSet$thumbString(realmObjectSource.realmGet$thumbString());
            realmObjectCopy.realmSet$chatLineUnreadCount(realmObjectSource.realmGet$chatLineUnreadCount());
            realmObjectCopy.realmSet$chatLineReadCount(realmObjectSource.realmGet$chatLineReadCount());
            realmObjectCopy.realmSet$chatFontName(realmObjectSource.realmGet$chatFontName());
            realmObjectCopy.realmSet$files(realmObjectSource.realmGet$files());
            realmObjectCopy.realmSet$fileNameo(realmObjectSource.realmGet$fileNameo());
            realmObjectCopy.realmSet$fileNamer(realmObjectSource.realmGet$fileNamer());
            realmObjectCopy.realmSet$fileTransState(realmObjectSource.realmGet$fileTransState());
            realmObjectCopy.realmSet$isOffline(realmObjectSource.realmGet$isOffline());
            // Returns the managed object, not newObject.
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row through native table calls and returns the row index, without
     * creating a proxy. A key that already exists makes it throw instead of updating. cache
     * records the object-to-row mapping for the caller.
     */
    public static long insert(Realm realm, com.renvovan.messenger.db.ChatDataObject object, Map<RealmModel,Long> cache) {
        // If the object is already managed by a realm at this path, its existing row index is
        // returned and nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.renvovan.messenger.db.ChatDataObject.class);
        // The native table pointer lets each field write below go straight to the table by column
        // index.
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(com.renvovan.messenger.db.ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
        // A null key skips the search, so rowIndex stays NO_MATCH and a row is created with a null
        // key.
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        } else {
            // A matching key means the row already exists. insert does not overwrite; it throws.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // cache is filled before the field writes, as in copy.
        cache.put(object, rowIndex);
        // Primitive fields are always written, so the new row takes the object's values, zeros
        // included. The trailing false differs from the true that the construction-time setters
        // pass.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
        // Strings are written only when non-null, so a null leaves the new row's column as it was
        // created. insertOrUpdate, by contrast, writes null explicitly.
        String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        }
        String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        }
        String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        }
        String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        }
        // chatGmtSendDateInt is written at full long width from its getter.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
        String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
        if (realmGet$chatGmtRecvDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
        }
        String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
        if (realmGet$chatGmtReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
        }
        String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        }
        String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        }
        String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
        String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        }
        String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        }
        String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        }
        String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        }
        String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
        // Returns the row index, which identifies the written row for the caller.
        return rowIndex;
    }

    /**
     * Bulk version of insert. The table, native pointer, column indices and key column are
     * resolved once, and each object is then handled like a single insert. Objects already in
     * cache are skipped, so an iterator that yields the same object twice inserts it only once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.renvovan.messenger.db.ChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(com.renvovan.messenger.db.ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.renvovan.messenger.db.ChatDataObject object = null;
        while (objects.hasNext()) {
            object = (com.renvovan.messenger.db.ChatDataObject) objects.next();
            // For example, with objects A, B, A only two rows are attempted, because the second A
            // is found in the cache and skipped.
            if(cache.containsKey(object)) {
                continue;
            }
            // Objects already managed by this realm are recorded with their existing row index and
            // not rewritten.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
            } else {
                // A key already in the table ends the loop with an exception. Rows inserted for
                // earlier objects stay in place.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
            String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
            if (realmGet$chatRoomKey != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
            }
            String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
            if (realmGet$chatSayId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
            }
            String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
            if (realmGet$chatSayName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
            }
            String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
            if (realmGet$chatGmtSendDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
            String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
            if (realmGet$chatGmtRecvDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
            }
            String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
            if (realmGet$chatGmtReadDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
            }
            String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
            if (realmGet$chatContent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
            }
            String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
            if (realmGet$chatContentInf != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
            }
            String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
            if (realmGet$chatDestId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
            String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
            if (realmGet$loginUserId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
            }
            String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
            if (realmGet$thumbString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
            String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
            if (realmGet$chatFontName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
            }
            String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
            if (realmGet$files != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
            }
            String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
            if (realmGet$fileNameo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
            }
            String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
            if (realmGet$fileNamer != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
        }
    }

    /**
     * Like insert, except that a row with the same key is overwritten instead of rejected, and
     * every column is written, explicit nulls included.
     */
    public static long insertOrUpdate(Realm realm, com.renvovan.messenger.db.ChatDataObject object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.renvovan.messenger.db.ChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(com.renvovan.messenger.db.ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row. A found row is reused, and all its non-key columns are
        // overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
        // The else branch matters here because an existing row may hold an old string, and a null
        // in the object has to clear it. For example, a stored chatRoomKey of "r1" with a null
        // value in the object ends as null, whereas insert would never overwrite an existing row.
        String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
        }
        String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
        }
        String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
        }
        String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
        String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
        if (realmGet$chatGmtRecvDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, false);
        }
        String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
        if (realmGet$chatGmtReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, false);
        }
        String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
        }
        String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
        }
        String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
        String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
        }
        String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
        }
        String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
        }
        String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
        }
        String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
        // Returns the index of the row that was created or overwritten.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the table lookups taken out of the loop and the same cache
     * skip as the bulk insert. Two different objects with the same key both write to one row, and
     * the later object's values are the ones that remain.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.renvovan.messenger.db.ChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(com.renvovan.messenger.db.ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.renvovan.messenger.db.ChatDataObject object = null;
        while (objects.hasNext()) {
            object = (com.renvovan.messenger.db.ChatDataObject) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            // Unlike the bulk insert, there is no duplicate-key branch; an existing row is simply
            // reused.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
            String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
            // Nullable strings are cleared with nativeSetNull when the object holds null, so stale
            // text from an earlier write does not survive.
            if (realmGet$chatRoomKey != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
            }
            String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
            if (realmGet$chatSayId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
            }
            String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
            if (realmGet$chatSayName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
            }
            String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
            if (realmGet$chatGmtSendDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
            String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
            if (realmGet$chatGmtRecvDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, false);
            }
            String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
            if (realmGet$chatGmtReadDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, false);
            }
            String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
            if (realmGet$chatContent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
            }
            String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
            if (realmGet$chatContentInf != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
            }
            String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
            if (realmGet$chatDestId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
            String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
            if (realmGet$loginUserId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
            }
            String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
            if (realmGet$thumbString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
            String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
            if (realmGet$chatFontName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
            }
            String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
            if (realmGet$files != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
            }
            String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
            if (realmGet$fileNameo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
            }
            String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
            if (realmGet$fileNamer != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
        }
    }

    /**
     * Copies a managed row into a new unmanaged ChatDataObject, or reuses one from cache. A
     * currentDepth greater than maxDepth, or a null source, returns null. For example, with
     * maxDepth 0 the call copies at depth 0 and returns null at depth 1.
     */
    public static com.renvovan.messenger.db.ChatDataObject createDetachedCopy(com.renvovan.messenger.db.ChatDataObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // cache maps each source to its unmanaged copy together with the smallest depth at which
        // that source was reached.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.renvovan.messenger.db.ChatDataObject unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.renvovan.messenger.db.ChatDataObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so the cached copy is returned
                // as is. For example, cached at minDepth 1 and reached again at depth 2 returns
                // the cached copy.
                return (com.renvovan.messenger.db.ChatDataObject)cachedObject.object;
            } else {
                // Reached at a shallower depth than before, so the same object is reused, the new
                // minimum is recorded and the fields are filled again below. For example, cached
                // at depth 2 and now reached at depth 1, minDepth becomes 1.
                unmanagedObject = (com.renvovan.messenger.db.ChatDataObject)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        ChatDataObjectRealmProxyInterface unmanagedCopy = (ChatDataObjectRealmProxyInterface) unmanagedObject;
        ChatDataObjectRealmProxyInterface realmSource = (ChatDataObjectRealmProxyInterface) realmObject;
        // The key is copied too, because the unmanaged copy has no row to hold it.
        unmanagedCopy.realmSet$chatLineKey(realmSource.realmGet$chatLineKey());
        unmanagedCopy.realmSet$chatCount(realmSource.realmGet$chatCount());
        unmanagedCopy.realmSet$chatLineNumber(realmSource.realmGet$chatLineNumber());
        unmanagedCopy.realmSet$chatLineNumberOrg(realmSource.realmGet$chatLineNumberOrg());
        unmanagedCopy.realmSet$chatRoomKey(realmSource.realmGet$chatRoomKey());
        unmanagedCopy.realmSet$chatSayId(realmSource.realmGet$chatSayId());
        unmanagedCopy.realmSet$chatSayName(realmSource.realmGet$chatSayName());
        unmanagedCopy.realmSet$chatGmtSendDate(realmSource.realmGet$chatGmtSendDate());
        unmanagedCopy.realmSet$chatGmtSendDateInt(realmSource.realmGet$chatGmtSendDateInt());
        unmanagedCopy.realmSet$chatGmtRecvDate(realmSource.realmGet$chatGmtRecvDate());
        unmanagedCopy.realmSet$chatGmtReadDate(realmSource.realmGet$chatGmtReadDate());
        unmanagedCopy.realmSet$chatContent(realmSource.realmGet$chatContent());
        unmanagedCopy.realmSet$chatContentInf(realmSource.realmGet$chatContentInf());
        unmanagedCopy.realmSet$chatDestId(realmSource.realmGet$chatDestId());
        unmanagedCopy.realmSet$chatGugun(realmSource.realmGet$chatGugun());
        unmanagedCopy.realmSet$chatContentKind(realmSource.realmGet$chatContentKind());
        unmanagedCopy.realmSet$loginUserId(realmSource.realmGet$loginUserId());
        unmanagedCopy.realmSet$thumbString(realmSource.realmGet$thumbString());
        unmanagedCopy.realmSet$chatLineUnreadCount(realmSource.realmGet$chatLineUnreadCount());
        unmanagedCopy.realmSet$chatLineReadCount(realmSource.realmGet$chatLineReadCount());
        unmanagedCopy.realmSet$chatFontName(realmSource.realmGet$chatFontName());
        unmanagedCopy.realmSet$files(realmSource.realmGet$files());
        unmanagedCopy.realmSet$fileNameo(realmSource.realmGet$fileNameo());
        unmanagedCopy.realmSet$fileNamer(realmSource.realmGet$fileNamer());
        unmanagedCopy.realmSet$fileTransState(realmSource.realmGet$fileTransState());
        unmanagedCopy.realmSet$isOffline(realmSource.realmGet$isOffline());

        // Returns the detached object, whose later changes are not written to the realm through
        // this proxy.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with newObject's values and
     * returns realmObject. The key is left alone, since it already matched. cache is not read
     * here.
     */
    static com.renvovan.messenger.db.ChatDataObject update(Realm realm, com.renvovan.messenger.db.ChatDataObject realmObject, com.renvovan.messenger.db.ChatDataObject newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ChatDataObjectRealmProxyInterface realmObjectTarget = (ChatDataObjectRealmProxyInterface) realmObject;
        ChatDataObjectRealmProxyInterface realmObjectSource = (ChatDataObjectRealmProxyInterface) newObject;
        // realmObject is a fully constructed proxy, so each setter writes to its row at once, and
        // null strings become null in the row.
        realmObjectTarget.realmSet$chatCount(realmObjectSource.realmGet$chatCount());
        realmObjectTarget.realmSet$chatLineNumber(realmObjectSource.realmGet$chatLineNumber());
        realmObjectTarget.realmSet$chatLineNumberOrg(realmObjectSource.realmGet$chatLineNumberOrg());
        realmObjectTarget.realmSet$chatRoomKey(realmObjectSource.realmGet$chatRoomKey());
        realmObjectTarget.realmSet$chatSayId(realmObjectSource.realmGet$chatSayId());
        realmObjectTarget.realmSet$chatSayName(realmObjectSource.realmGet$chatSayName());
        realmObjectTarget.realmSet$chatGmtSendDate(realmObjectSource.realmGet$chatGmtSendDate());
        realmObjectTarget.realmSet$chatGmtSendDateInt(realmObjectSource.realmGet$chatGmtSendDateInt());
        realmObjectTarget.realmSet$chatGmtRecvDate(realmObjectSource.realmGet$chatGmtRecvDate());
        realmObjectTarget.realmSet$chatGmtReadDate(realmObjectSource.realmGet$chatGmtReadDate());
        realmObjectTarget.realmSet$chatContent(realmObjectSource.realmGet$chatContent());
        realmObjectTarget.realmSet$chatContentInf(realmObjectSource.realmGet$chatContentInf());
        realmObjectTarget.realmSet$chatDestId(realmObjectSource.realmGet$chatDestId());
        realmObjectTarget.realmSet$chatGugun(realmObjectSource.realmGet$chatGugun());
        realmObjectTarget.realmSet$chatContentKind(realmObjectSource.realmGet$chatContentKind());
        realmObjectTarget.realmSet$loginUserId(realmObjectSource.realmGet$loginUserId());
        realmObjectTarget.realmSet$thumbString(realmObjectSource.realmGet$thumbString());
        realmObjectTarget.realmSet$chatLineUnreadCount(realmObjectSource.realmGet$chatLineUnreadCount());
        realmObjectTarget.realmSet$chatLineReadCount(realmObjectSource.realmGet$chatLineReadCount());
        realmObjectTarget.realmSet$chatFontName(realmObjectSource.realmGet$chatFontName());
        realmObjectTarget.realmSet$files(realmObjectSource.realmGet$files());
        realmObjectTarget.realmSet$fileNameo(realmObjectSource.realmGet$fileNameo());
        realmObjectTarget.realmSet$fileNamer(realmObjectSource.realmGet$fileNamer());
        realmObjectTarget.realmSet$fileTransState(realmObjectSource.realmGet$fileTransState());
        realmObjectTarget.realmSet$isOffline(realmObjectSource.realmGet$isOffline());
        return realmObject;
    }

    /**
     * Builds a one-line dump of all 26 fields, or returns "Invalid object" when the proxy no
     * longer refers to a valid row. For example, a row with key k1 and chatCount 3 starts as
     * ChatDataObject = proxy[{chatLineKey:k1},{chatCount:3},...].
     */
    @Override
    public String toString() {
        // Checked first so that an object whose row is gone prints fixed text instead of reading
        // the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ChatDataObject = proxy[");
        stringBuilder.append("{chatLineKey:");
        // Null strings print as the word null. Each string getter is called twice, once to test
        // for null and once to append.
        stringBuilder.append(realmGet$chatLineKey() != null ? realmGet$chatLineKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatCount:");
        stringBuilder.append(realmGet$chatCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineNumber:");
        stringBuilder.append(realmGet$chatLineNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineNumberOrg:");
        stringBuilder.append(realmGet$chatLineNumberOrg());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatRoomKey:");
        stringBuilder.append(realmGet$chatRoomKey() != null ? realmGet$chatRoomKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatSayId:");
        stringBuilder.append(realmGet$chatSayId() != null ? realmGet$chatSayId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatSayName:");
        stringBuilder.append(realmGet$chatSayName() != null ? realmGet$chatSayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtSendDate:");
        stringBuilder.append(realmGet$chatGmtSendDate() != null ? realmGet$chatGmtSendDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtSendDateInt:");
        stringBuilder.append(realmGet$chatGmtSendDateInt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtRecvDate:");
        stringBuilder.append(realmGet$chatGmtRecvDate() != null ? realmGet$chatGmtRecvDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtReadDate:");
        stringBuilder.append(realmGet$chatGmtReadDate() != null ? realmGet$chatGmtReadDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContent:");
        stringBuilder.append(realmGet$chatContent() != null ? realmGet$chatContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContentInf:");
        stringBuilder.append(realmGet$chatContentInf() != null ? realmGet$chatContentInf() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatDestId:");
        stringBuilder.append(realmGet$chatDestId() != null ? realmGet$chatDestId() : "null");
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
        stringBuilder.append(realmGet$loginUserId() != null ? realmGet$loginUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbString:");
        stringBuilder.append(realmGet$thumbString() != null ? realmGet$thumbString() : "null");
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
        stringBuilder.append(realmGet$chatFontName() != null ? realmGet$chatFontName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{files:");
        stringBuilder.append(realmGet$files() != null ? realmGet$files() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileNameo:");
        stringBuilder.append(realmGet$fileNameo() != null ? realmGet$fileNameo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileNamer:");
        stringBuilder.append(realmGet$fileNamer() != null ? realmGet$fileNamer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileTransState:");
        stringBuilder.append(realmGet$fileTransState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isOffline:");
        stringBuilder.append(realmGet$isOffline());
        stringBuilder.append("}");
        // The closing bracket follows the last field without a trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state that copyOrUpdate, insert and insertOrUpdate read to find an
     * object's realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity rather than its field values: the realm path, table name and row
     * index, combined with the usual 17 and 31 scheme. Two proxies for the same row therefore get
     * the same hash even if they were loaded separately.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high and low halves. For index 5 the
        // high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only to another proxy of exactly this class bound to the same realm path, table name
     * and row index. Field values are not compared, and a plain unmanaged ChatDataObject never
     * equals a proxy because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatDataObjectRealmProxy aChatDataObject = (ChatDataObjectRealmProxy)o;

        String path1 = proxyState.getRealm$realm().getPath();
        String path2 = aChatDataObject.proxyState.getRealm$realm().getPath();
        // Null-safe comparison of paths, where two null paths count as equal.
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;

        String tableName1 = proxyState.getRow$realm().getTable().getName();
        String tableName2 = aChatDataObject.proxyState.getRow$realm().getTable().getName();
        if (tableName1 != null ? !tableName1.equals(tableName2) : tableName2 != null) return false;

        // The row index is compared last and decides between two rows of the same table.
        if (proxyState.getRow$realm().getIndex() != aChatDataObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
