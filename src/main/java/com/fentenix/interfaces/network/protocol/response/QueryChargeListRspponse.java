/*
 * Parses the body of a charge-list reply. It takes the "Data" object and fills five fields from
 * it: the single objects "ClientCfg", "User" and "Account", and the arrays "RechrTypes" and
 * "Selects", all decoded through the ABSIO helpers. The getters only return those fields. They
 * hold their prior values, which are null on a fresh instance, until bodyReadFrom runs with a body
 * that contains "Data".
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.AccountSchema;
import com.fentenix.interfaces.network.protocol.schemas.ClientCfg_Schema;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.network.protocol.schemas.RechrSelectsSchema;
import com.fentenix.interfaces.network.protocol.schemas.UserSchema;

import org.json.JSONObject;

public class QueryChargeListRspponse extends Response {

	private UserSchema userSchema;
	private AccountSchema accountSchema;
	private ClientCfg_Schema clientCfg;
	private PayTypesSchema[] rechrTypes;
	private RechrSelectsSchema[] rechrSelects;

	@Override
	public void bodyReadFrom(JSONObject jsObj) {
		// A null body, or one without a "Data" object, returns early and leaves every field
		// unchanged.
		if (jsObj == null)
			return;
		JSONObject obj = jsObj.optJSONObject("Data");
		if (obj == null)
			return;

		// Each key is decoded on its own, so the result for a missing key depends on the ABSIO
		// decode helpers.
		clientCfg = (ClientCfg_Schema) ABSIO.decodeSchema(
				ClientCfg_Schema.class, obj.optJSONObject("ClientCfg"));
		rechrTypes = (PayTypesSchema[]) ABSIO.decodeSchemaArray(
				PayTypesSchema.class, "RechrTypes", obj);
		userSchema = (UserSchema) ABSIO.decodeSchema(UserSchema.class,
				obj.optJSONObject("User"));
		accountSchema = (AccountSchema) ABSIO.decodeSchema(AccountSchema.class,
				obj.optJSONObject("Account"));
		rechrSelects = (RechrSelectsSchema[]) ABSIO.decodeSchemaArray(
				RechrSelectsSchema.class, "Selects", obj);
	}

	public AccountSchema getAccountSchema() {
		return accountSchema;
	}

	public ClientCfg_Schema getClientCfg() {
		return clientCfg;
	}

	public RechrSelectsSchema[] getRechrSelects() {
		return rechrSelects;
	}

	public PayTypesSchema[] getRechrTypes() {
		return rechrTypes;
	}

	public UserSchema getUserSchema() {
		return userSchema;
	}
}
