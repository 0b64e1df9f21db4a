// Stand-in for the customer-service chat SDK's MCOnlineConfig: the (default) settings of a conversation.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
}
