package com.renvovan.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.NodeList;

public class XmlParserTest {

    // 3093 (server info) and 3094 (rules) replies, read with the calls LoginTask makes on them.
    @Test
    public void readsServerInfoAndRulesAsLoginTaskDoes() throws Exception {
        String xml = "<server_info><CS pubip=\"127.0.0.1\" port=\"7701\"/><NS pubip=\"127.0.0.1\" port=\"7703\" timeout=\"30\"/>"
                + "<FETCH pubip=\"127.0.0.1\" port=\"7705\"/><SIP pubip=\"127.0.0.1\" domain=\"d\"/>"
                + "<current_mobile ver=\"android:5.171\"/><license warn=\"no license\"/></server_info>";
        XmlParser p = new XmlParser();
        p.domLoad(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("127.0.0.1", p.readAttribute("CS", "pubip"));
        assertEquals(7703, Integer.parseInt(p.readAttribute("NS", "port")));
        assertEquals("30", p.readAttribute("NS", "timeout"));
        assertNull(p.readAttribute("SIP", "port")); // LoginTask falls back to 5060
        assertNull(p.readAttribute("HTTP", "port"));
        assertEquals("no license", p.readAttribute("license", "warn"));

        p.domLoad(new ByteArrayInputStream("<rules><rule rule_code=\"R1\"/><function func_code=\"FUNC_CHAT_2\" func_value1=\"50\"/><function func_code=\"FUNC_USER_29\"/></rules>".getBytes("UTF-8")));
        assertEquals("R1", p.readAttribute("rule", "rule_code"));
        NodeList functions = p.getNodeList("function");
        assertEquals("50", p.readAttribute(functions.item(0), "func_value1"));
        assertNull(p.readAttribute(functions.item(1), "func_value1"));
    }

    // FETCH rows: CDATA children read by name, as ChatVO/MessageVO read them.
    @Test
    public void readsCdataOfRowChildren() throws Exception {
        XmlParser p = new XmlParser();
        p.domParse("<rows><row><line_key><![CDATA[K1]]></line_key><chat_contents><![CDATA[a<b>&c]]></chat_contents></row></rows>");
        assertEquals("K1", p.readCDATA(p.getNode("row"), "line_key"));
        assertEquals("a<b>&c", p.readCDATA(p.getNodeList("row").item(0), "chat_contents"));
        assertNull(p.readCDATA(p.getNode("row"), "chat_type"));
    }
}
